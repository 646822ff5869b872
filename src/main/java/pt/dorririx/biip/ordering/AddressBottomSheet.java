/*
 * Shows a bottom sheet that lists the user's addresses, lets one be picked and confirmed, and lets
 * a new one be created. Picks come from the adapter through addressSelectedListener, which stores
 * the index and toggles the confirm button. Confirming runs a distance check against maxDistance
 * before passing the index to the caller's listener and dismissing. When AddressActivity returns
 * OK, the caller's OnAddressesChangedListener supplies the reloaded list, which replaces the
 * adapter's contents and may move or clear the selection.
 */
package pt.dorririx.biip.ordering;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.Address;
import pt.dorririx.biip.common.AddressDetailAdapter;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.user.AddressActivity;

public class AddressBottomSheet extends BottomSheetDialogFragment {
    private ArrayList<Address> addresses;
    private AddressDetailAdapter adapter;
    private Button btConfirmar;
    /**
     * Index into addresses of the chosen entry; -1 means none is chosen, and the confirm button is
     * disabled while it is negative.
     */
    private int selectedAddress;
    private final AddressDetailAdapter.OnAddressSelectedListener listener;
    private View empty;
    private ListView lista;
    /**
     * Limit in kilometres, since validate compares it times 1000 against a distance in metres;
     * zero or less turns the check off.
     */
    private final double maxDistance;
    private final AddressDetailAdapter.OnAddressSelectedListener addressSelectedListener = new AddressDetailAdapter.OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(int position) {
            selectedAddress = position;
            btConfirmar.setEnabled(position >= 0);
        }
    };

    /**
     * Registered as a field so it exists before the fragment is created, which AndroidX requires
     * of registerForActivityResult; the list is reloaded only on RESULT_OK and only when a
     * changed-listener was given.
     */
    private final ActivityResultLauncher<Intent> addressLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (this.addressesChangedListener != null) {
                        addresses = this.addressesChangedListener.onAddressesChanged();
                        if (result.getData() != null) {
                            if (result.getData().getBooleanExtra("newAddress", false)) {
                                // A new address is taken to be the last entry of the reloaded
                                // list, so with three addresses it becomes index 2.
                                selectedAddress = addresses.size() - 1;
                                adapter.setSelectedPosition(selectedAddress);
                                btConfirmar.setEnabled(true);
                            }
                        }
                        // The same adapter object is reused, with its contents swapped for the
                        // reloaded list.
                        adapter.clear();
                        adapter.addAll(addresses);
                        if (selectedAddress >= addresses.size()) {
                            // The chosen entry is gone from the reloaded list, so none stays chosen.
                            selectedAddress = -1;
                            adapter.setSelectedPosition(selectedAddress);
                            btConfirmar.setEnabled(false);
                        }
                        if (adapter.isEmpty()) {
                            lista.setVisibility(View.INVISIBLE);
                            empty.setVisibility(View.VISIBLE);
                            btConfirmar.setEnabled(false);
                        } else {
                            empty.setVisibility(View.GONE);
                            lista.setVisibility(View.VISIBLE);
                            // Set here as well because onCreateView skips setAdapter when the
                            // first list was empty.
                            lista.setAdapter(adapter);
                        }
                    }
                }
            });
    private OnAddressesChangedListener addressesChangedListener;

    /**
     * Used when the framework recreates the sheet. It starts with no addresses, no selection and
     * no listeners, so nothing reaches the caller.
     */
    public AddressBottomSheet() {
        this(new ArrayList<>(), -1, 0, null, null);
    }

    public AddressBottomSheet(ArrayList<Address> addresses, int selectedAddress, double maxDistance, AddressDetailAdapter.OnAddressSelectedListener listener, OnAddressesChangedListener addressesChangedListener) {
        this.addresses = addresses;
        this.selectedAddress = selectedAddress;
        this.listener = listener;
        this.addressesChangedListener = addressesChangedListener;
        this.maxDistance = maxDistance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_addresses, container);
        lista = v.findViewById(R.id.addressList);
        empty = v.findViewById(R.id.empty);
        adapter = new AddressDetailAdapter(getContext(), addresses, true, selectedAddress, addressSelectedListener);
        if (adapter.isEmpty()) {
            lista.setVisibility(View.INVISIBLE);
            empty.setVisibility(View.VISIBLE);
        } else
            lista.setAdapter(adapter);
        btConfirmar = v.findViewById(R.id.btConfirmar);
        btConfirmar.setEnabled(selectedAddress >= 0);
        btConfirmar.setOnClickListener(view -> selectAddress());
        v.findViewById(R.id.btNewAddress).setOnClickListener(view -> createAddress());
        return v;
    }

    /**
     * Returns true when no limit is set or the chosen address lies within it; otherwise it shows a
     * message and returns false. The straight-line distance runs from the configured latitude and
     * longitude to the address. With maxDistance 5 the limit is 5000 metres, so an address 5200
     * metres away is rejected; a limit of 2.5 shows as 2 in the message because of the int cast.
     */
    private boolean validate() {
        if (maxDistance > 0) {
            Configs configs = Configs.Companion.getConfigs(getContext());
            Location currentLocation = new Location("gps");
            currentLocation.setLatitude(configs.getLatitude());
            currentLocation.setLongitude(configs.getLongitude());
            Address address = addresses.get(selectedAddress);
            Location addressLocation = new Location("gps");
            try {
                addressLocation.setLatitude(Double.parseDouble(address.getLatitude()));
                addressLocation.setLongitude(Double.parseDouble(address.getLongitude()));
            } catch (Exception e) {
                addressLocation.setLatitude(0);
                addressLocation.setLongitude(0);
            }
            if (currentLocation.distanceTo(addressLocation) > maxDistance * 1000) {
                Utils.showMessage(getActivity(), R.string.info, getString(R.string.address_out_of_range, (int) maxDistance));
                return false;
            }
        }
        return true;
    }

    /**
     * When validation fails the sheet stays open and the caller hears nothing.
     */
    private void selectAddress() {
        if (validate()) {
            if (listener != null)
                listener.onAddressSelected(selectedAddress);
            dismiss();
        }
    }

    /**
     * AddressActivity's result comes back through addressLauncher, which reads the same newAddress
     * extra from the returned data.
     */
    private void createAddress() {
        Intent intent = new Intent(getContext(), AddressActivity.class);
        intent.putExtra("newAddress", true);
        addressLauncher.launch(intent);
    }

    /**
     * Implemented by the caller to return the full reloaded address list after a change; the sheet
     * replaces its own list with it.
     */
    public interface OnAddressesChangedListener {
        ArrayList<Address> onAddressesChanged();
    }
}
