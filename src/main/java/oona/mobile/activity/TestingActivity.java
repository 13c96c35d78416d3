/*
 * Starts a screen that initialises AppConfig with this activity and then shows the
 * mobile_activity_test layout, with no further logic.
 */
package oona.mobile.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oonatv.mobile.R;

import oona.tv.util.AppConfig;

public final class TestingActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppConfig.Companion.init(TestingActivity.this);

    setContentView(R.layout.mobile_activity_test);
  }
}
