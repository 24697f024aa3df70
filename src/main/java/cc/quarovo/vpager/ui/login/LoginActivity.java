/*
 * Activity that only inflates the activity_main layout when created and adds no behaviour of its
 * own.
 */
package cc.quarovo.vpager.ui.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cc.quarovo.vpager.R;

public final class LoginActivity extends AppCompatActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
