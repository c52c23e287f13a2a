// Stand-in for EasyPermissions (pub.devrel.easypermissions), whose only served version is androidx-based: only the members this app calls.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a no-argument method of the host activity that
 * {@link EasyPermissions#requestPermissions} runs when the permissions of that request code are
 * already granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
