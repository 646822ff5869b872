package pt.dorririx.biip.digital_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that takes the full height of its rows, so it can sit inside a scrolling
 * parent (a RecyclerView row or a ScrollView) without scrolling on its own.
 */
public class FamiliasExpandableList extends ExpandableListView {

    public FamiliasExpandableList(Context context) {
        super(context);
    }

    public FamiliasExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamiliasExpandableList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
