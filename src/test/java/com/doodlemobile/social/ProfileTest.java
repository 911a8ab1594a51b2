package com.doodlemobile.social;

import static com.doodlemobile.social.SocialRun.buttons;
import static com.doodlemobile.social.SocialRun.tap;
import static com.doodlemobile.social.SocialRun.texts;
import static com.doodlemobile.social.SocialRun.user;
import static com.doodlemobile.social.SocialRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.doodlemobile.social.dialog.ChangeNameDialog;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @After
    public void stop() throws Exception {
        SocialRun.stop();
    }

    @Test
    public void changesNameAndPicture() throws Exception {
        MainActivity activity = SocialRun.start("dee");
        ProfileGroup profile = SocialRun.signIn().getProfileGroup();

        ChangeNameDialog dialog = new ChangeNameDialog(activity, R.style.NobackDialog);
        dialog.setCallback(profile);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.msg_edittext)).setText("Dee Dragon");
        dialog.findViewById(R.id.change).performClick();
        waitFor("the new name", () -> !dialog.isShowing());
        assertEquals("Dee Dragon", DMDataCenter.getUserName());
        assertTrue(texts(profile), texts(profile).contains("ID: Dee Dragon|"));
        assertEquals("Dee Dragon", user("dee").get("userName"));

        tap(buttons(profile, TextureUtils.right_arrow).get(0));
        tap(buttons(profile, TextureUtils.confirmBtn).get(0));
        waitFor("the new picture", () -> {
            try {
                return "1".equals(user("dee").get("iconType"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
