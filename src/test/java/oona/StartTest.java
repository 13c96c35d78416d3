package oona;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.oonatv.mobile.R;

import oona.mobile.activity.MainActivity;
import oona.mobile.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void splashRegistersAndOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> server.requests().contains("POST /api/v1/register-device"));
        VideoView bumper = splash.findViewById(R.id.splash_video_view);
        shadowOf(bumper).getOnCompletionListener().onCompletion(null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
