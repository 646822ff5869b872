/*
 * Sets up the toolbar shared by the app's screen fragments. A subclass passes a menu flag and a
 * FragmentEnd listener through the two-argument constructor, then calls initialize on its inflated
 * view before setting the title and subtitle texts. The navigation icon opens the drawer's start
 * side, and a tap on any menu item is reported to the listener.
 */
package pt.dorririx.biip.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import pt.dorririx.biip.R;
import pt.dorririx.biip.common.Utils;

/**
 * Classe base de fragmentos.
 * Inicializa a toolbar, o título e o subtítulo comuns.
 */
public abstract class BaseFragment extends Fragment
{
    /**
     * Callback for the hosting side; in this class only onFragmentEnd is called, from a toolbar
     * menu item click.
     */
    public interface FragmentEnd
    {
        void onFragmentEnd();
        void onLogout();
    }

    private boolean withOptionsMenu;
    protected FragmentEnd listener;

    /**
     * The no-arg constructor leaves withOptionsMenu false and listener null, so the fragment gets
     * no menu and nothing is reported.
     */
    protected BaseFragment(){}

    BaseFragment(boolean withOptionsMenu, FragmentEnd listener)
    {
        this.withOptionsMenu = withOptionsMenu;
        this.listener = listener;
    }

    void initialize(@NonNull View view, DrawerLayout drawer)
    {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        // A null drawer makes the navigation tap do nothing instead of failing.
        toolbar.setNavigationOnClickListener(v -> { if(drawer != null) drawer.openDrawer(GravityCompat.START); });

        // Without a menu, the title is shifted 24 dp to the left, converted to pixels for the
        // activity.
        if(withOptionsMenu)
        {
            toolbar.inflateMenu(R.menu.menu_home);
            toolbar.setOnMenuItemClickListener(item ->
            {
                if(listener != null)
                    listener.onFragmentEnd();

                return true;
            });
        }
        else
            view.findViewById(R.id.toolbar_title).setTranslationX(- Utils.dpToPx(getActivity(), 24));
    }

    void setCustomTitle(View view, String title)
    {
        TextView tv = view.findViewById(R.id.tv_title);
        // A layout that lacks this view is skipped without error.
        if(tv != null)
            tv.setText(title);
    }

    void setCustomSubtitle(View view, String subtitle)
    {
        TextView tv = view.findViewById(R.id.tv_description);
        if(tv != null)
            tv.setText(subtitle);
    }
}
