/*
 * Shows the notifications screen: it inflates the layout, sets the title and an empty subtitle
 * through BaseFragment, and ties the list to its empty view so that view appears while the list
 * has no items.
 */
package pt.dorririx.biip.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import pt.dorririx.biip.R;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class NotificacoesFragment extends BaseFragment {
	private DrawerLayout drawerLayout;

	/**
	 * Used when the system recreates the fragment; drawerLayout then stays null for initialize.
	 */
	public NotificacoesFragment() {
		// Required empty public constructor
	}

	/**
	 * Passes true to BaseFragment, where MainFragment passes false.
	 */
	public NotificacoesFragment(DrawerLayout drawerLayout, FragmentEnd listener) {
		super(true, listener);
		this.drawerLayout = drawerLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.notificacoes_fragment, null);
		initialize(rootView, drawerLayout);
		setCustomTitle(rootView, getString(R.string.notificacoes));
		setCustomSubtitle(rootView, getString(R.string.empty));
		ListView myList = rootView.findViewById(R.id.notificationsList);
		View emptyText = rootView.findViewById(android.R.id.empty);
		myList.setEmptyView(emptyText);
		return rootView;
	}
}
