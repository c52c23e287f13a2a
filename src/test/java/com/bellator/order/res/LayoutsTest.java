/*
 * Inflates every layout file in the app's layout folder with an activity's themed inflater. Each
 * view tree is then walked for visible text or hints that look like developer notes. Failures are
 * collected by layout name and reported together in one assertion, so one broken layout does not
 * hide the others.
 */
package com.bellator.order.res;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.order.R;
import com.bellator.order.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every layout of the app inflates with the app's theme: its view classes exist and build from XML;
 * and no text or hint it shows is an id, a method name or an English note instead of a word for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // LoginActivity is only used here for its themed context.
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test expects to run from the
        // module folder.
        for (String file : new File("src/main/res/layout").list()) {
            // Strips the extension to get the R.layout field name; for example "foo_bar.xml"
            // becomes "foo_bar".
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // Inflation errors are runtime exceptions and get recorded, but a file with no
                // R.layout field throws the checked NoSuchFieldException out of the test.
                View root = inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
                notes(name, root, failed);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * Matches text containing a snake_case id, an onXxx method name, three English words in a row,
     * or the Chinese words for "layout" or "button". DOTALL lets the pattern match text that spans
     * several lines. For example, "btn_ok", "onClick" and "Tap to start" all match.
     */
    private static final Pattern NOTE = Pattern.compile(".*([a-z]+_[a-z0-9_]+|\\bon[A-Z][A-Za-z]+|[A-Za-z]+ [A-Za-z]+ [A-Za-z]+|布局|按钮).*", Pattern.DOTALL);

    private static void notes(String layout, View view, List<String> failed) {
        if (view instanceof TextView) {
            // Checks both the text and the hint, and skips null ones.
            for (CharSequence shown : new CharSequence[]{((TextView) view).getText(), ((TextView) view).getHint()}) {
                if (shown != null && NOTE.matcher(shown).matches()) {
                    failed.add(layout + " shows \"" + shown + "\"");
                }
            }
        }
        // The instanceof check in the loop condition means leaf views run zero iterations; the
        // walk goes depth-first through every child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            notes(layout, ((ViewGroup) view).getChildAt(i), failed);
        }
    }
}
