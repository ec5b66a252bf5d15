package com.dalviria.easyandroid.bind;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.annotation.Bind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindUtilsTest {

    public static class BaseActivity extends Activity {
        @Bind(R.id.titlebar)
        private TextView inherited;
    }

    public static class BoundActivity extends BaseActivity {
        @Bind(R.id.swipe_target)
        private TextView own;
        TextView a;
        TextView b;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            a = new TextView(this);
            a.setId(R.id.titlebar);
            b = new TextView(this);
            b.setId(R.id.swipe_target);
            root.addView(a);
            root.addView(b);
            setContentView(root);
            BindUtils.bind(this);
        }
    }

    @Test
    public void bindFillsPrivateFieldsOfTheActivityAndItsSuperclass() throws Exception {
        BoundActivity activity = Robolectric.buildActivity(BoundActivity.class).create().get();
        assertSame(activity.b, activity.own);
        java.lang.reflect.Field field = BaseActivity.class.getDeclaredField("inherited");
        field.setAccessible(true);
        assertSame(activity.a, field.get(activity));
    }
}
