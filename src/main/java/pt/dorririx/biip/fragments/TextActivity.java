/*
 * Shows a title, subtitle and body text from the "titulo", "subTitulo" and "texto" extras. After
 * the first layout pass, it grows the header to fit the subtitle's line count.
 */
package pt.dorririx.biip.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.BaseToolbarActivity;
import pt.dorririx.biip.common.Utils;

public class TextActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.text_fragment);

        setCustomTitle(getIntent().getStringExtra("titulo"));
        setCustomSubtitle(getIntent().getStringExtra("subTitulo"));
        showBackButton(true);

        TextView textView = findViewById(R.id.textContent);
        textView.setText(getIntent().getStringExtra("texto"));

        // Resize the header to fit the subtitle once its line count is known
        final TextView subtitle = findViewById(R.id.tv_description);
        ViewTreeObserver vto = subtitle.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs once; setting layout params triggers another
                // layout, which would otherwise call this again.
                subtitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View view = findViewById(R.id.include);
                ViewGroup.LayoutParams params = view.getLayoutParams();

                // Allows 20 dp plus 20 dp per subtitle line, plus 150 dp below. For example, 2
                // lines give 60 + 150 = 210 dp, which is then converted to pixels.
                int originalHeight = 20 + subtitle.getLineCount() * 20;

                params.height = Utils.dpToPx(TextActivity.this, originalHeight + 150);
                view.setLayoutParams(params);
            }
        };
        vto.addOnGlobalLayoutListener(listener);
    }

    @Override
    public void finish() {
        super.finish();
        //exitTransitions
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

}
