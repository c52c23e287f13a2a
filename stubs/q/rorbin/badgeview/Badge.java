// Stand-in for the BadgeView library (q.rorbin.badgeview), which no registry serves: only the members this app calls.
package q.rorbin.badgeview;

/** A badge drawn on top of the view it is bound to. */
public interface Badge {
    /** Shows the number; 0 hides the badge, a negative number shows a plain dot. */
    Badge setBadgeNumber(int badgeNumber);

    /** Shows the text; "" shows a plain dot, null hides the badge. */
    Badge setBadgeText(String badgeText);

    /** Where on the target the badge sits, e.g. Gravity.END | Gravity.TOP. */
    Badge setBadgeGravity(int gravity);

    /** Distance of the badge from the target's edges given by the gravity; in dp if isDpValue. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** Space around the text inside the badge; in dp if isDpValue. */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Stops drawing the badge until a number or text is set again. */
    void hide(boolean animate);
}
