/*
 * Shows the user agreement layout with a back control that closes the screen through the
 * application's activity list. onCreate sets the layout, initialises views, then finds and binds
 * the back control.
 */
package com.obbevex.web_home.activity.landing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbevex.web_home.R;
import com.obbevex.web_home.base.ActivityBase;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.utils.ClickUtils;

public class UserAgreementActivity extends ActivityBase implements View.OnClickListener {

    private TextView backButton;

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = findViewById(R.id.back);
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps on the back control are ignored.
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        if (v.getId() == R.id.back) {
            WebHomeApplication.getInstance().finishActivity(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Views are found only after setContentView so findViewById can locate the back control.
        initViews();
        findViews();
        bindListeners();
    }
}
