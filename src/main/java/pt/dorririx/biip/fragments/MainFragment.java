/*
 * Home screen fragment that lets the user scan a QR code, type a code, or open orders in progress.
 * Scanned or typed codes pass through codeActivityResult to one of two resolvers: a redirect
 * lookup through QRCodeInfo, or Firebase Dynamic Links in handleFirebaseLink. Both resolvers end
 * in next, which parses the content and hands it, with this fragment, to the host's
 * MainFragmentListener. onCreateView starts a realtime database watcher that keeps numOrders and
 * orderId current for showOrders, and onDestroyView detaches it. The host references come from
 * newInstance, or from linkWithHost after the system rebuilds the fragment through the public
 * empty constructor.
 */
package pt.dorririx.biip.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

import pt.dorririx.biip.BarcodeScannerActivity;
import pt.dorririx.biip.ChoiceActivity;
import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.UserData;
import pt.dorririx.biip.api.models.transaction.HistoricoTransactionRequest;
import pt.dorririx.biip.common.Configs;
import pt.dorririx.biip.common.ExtensionsKt;
import pt.dorririx.biip.common.Logger;
import pt.dorririx.biip.common.QRCodeInfo;
import pt.dorririx.biip.common.Utils;
import pt.dorririx.biip.consumo.ConsumoCodigoActivity;
import pt.dorririx.biip.digital_menu.EmentaActivity;
import pt.dorririx.biip.ordering.CurrentOrdersActivity;
import pt.dorririx.biip.ordering.OrderDetailActivity;
import pt.dorririx.biip.ordering.OrderingChoiceActivity;
import pt.dorririx.biip.review.ReviewActivity;

public class MainFragment extends BaseFragment implements TextView.OnEditorActionListener {
	private long numOrders;
	private CardView orderingView, btQRCode;
	private TextView textOrders, orderCount;
	private String orderId;
	private DrawerLayout drawerLayout;
	/**
	 * Request code under which codeActivityResult reads the scanner's "SCAN_RESULT" extra.
	 */
	private final int RC_BARCODE = 6000;
	/**
	 * Request code for the code-entry screen, under which codeActivityResult reads the "codigo"
	 * extra.
	 */
	private final int RC_CONSUMO_CODIGO = 6002;
	private static final int MY_PERMISSIONS_REQUEST = 6002;
	private MainFragmentListener mainFragmentListener;
	private DatabaseReference ordersRef;
	private ValueEventListener ordersListener;

	/**
	 * Started by scanQRCode; only RESULT_OK results are forwarded, so a cancelled scan does
	 * nothing.
	 */
	private final ActivityResultLauncher<Intent> barcodeActivityResult = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {
				if (result.getResultCode() == Activity.RESULT_OK) {
					codeActivityResult(RC_BARCODE, result.getData());
				}
			});

	/**
	 * Forwards an OK result from the code-entry screen under RC_CONSUMO_CODIGO.
	 */
	private final ActivityResultLauncher<Intent> qrCodeActivityResult = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {
				if (result.getResultCode() == Activity.RESULT_OK) {
					codeActivityResult(RC_CONSUMO_CODIGO, result.getData());
				}
			});

	/**
	 * Answers the camera request made in hasCameraPermission: on grant the scan is retried and now
	 * passes the check; on denial the QR card is dimmed and disabled.
	 */
	private final ActivityResultLauncher<String> permissionsLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestPermission(), isGranted -> {
				if (isGranted) {
					scanQRCode();
				} else
					disableQRButton();
			});

	/**
	 * Used when the system recreates the fragment; the drawer, listener and MainFragmentListener
	 * stay null until linkWithHost sets them.
	 */
	public MainFragment() {
	}

	//Private passing DrawerLayout
	private MainFragment(DrawerLayout drawerLayout, FragmentEnd listener, MainFragmentListener mainFragmentListener) {
		super(false, listener);
		this.drawerLayout = drawerLayout;
		this.mainFragmentListener = mainFragmentListener;
	}

	/**
	 * Restores the host references on an instance built by the empty constructor, writing the
	 * inherited listener field directly.
	 */
	public void linkWithHost(DrawerLayout drawerLayout, FragmentEnd listener, MainFragmentListener mainFragmentListener) {
		this.drawerLayout = drawerLayout;
		this.listener = listener;
		this.mainFragmentListener = mainFragmentListener;
	}

	public static MainFragment newInstance(DrawerLayout drawerLayout, FragmentEnd listener, MainFragmentListener mainFragmentListener) {
		return new MainFragment(drawerLayout, listener, mainFragmentListener);
	}

	/**
	 * Watches Devices/<uid>/orders and does nothing when no user is signed in. Every change to
	 * that node runs onDataChange again and refreshes the card, until onDestroyView removes it.
	 */
	private void readOrdersInProgress() {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if (user != null) {
			FirebaseDatabase database = FirebaseDatabase.getInstance();
			String device = "Devices/" + user.getUid();
			String path = device + "/orders";
			Logger.w("Watching Orders at path: " + path);
			ordersRef = database.getReference(path);
			ordersListener = ordersRef.addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot snapshot) {
					// The child count picks the card text. With 1 order the card shows the
					// singular text and keeps that order's key in orderId. With 2 or more it shows
					// the plural text and a count, e.g. "(3)". With 0 the card is hidden.
					numOrders = snapshot.getChildrenCount();
					if (numOrders > 0) {
						if (numOrders > 1) {
							textOrders.setText(R.string.orders_in_progress);
							textOrders.setGravity(Gravity.START);
							orderCount.setText(String.format(Locale.getDefault(), "(%d)", numOrders));
							orderCount.setVisibility(View.VISIBLE);
						} else {
							textOrders.setText(R.string.order_in_progress);
							textOrders.setGravity(Gravity.CENTER);
							orderCount.setVisibility(View.GONE);
							// The node has exactly one child here, so the first key is the order
							// that showOrders opens directly.
							for (DataSnapshot child : snapshot.getChildren()) {
								orderId = child.getKey();
								break;
							}
						}
						orderingView.setVisibility(View.VISIBLE);
					} else
						orderingView.setVisibility(View.GONE);
				}

				@Override
				public void onCancelled(DatabaseError error) {
					Log.w(getString(R.string.app_name), "Failed to read value.", error.toException());
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment, null);
		initialize(rootView, drawerLayout);
		setCustomSubtitle(rootView, getString(R.string.select_table));
		btQRCode = rootView.findViewById(R.id.qrCodeCard);
		btQRCode.setOnClickListener(v -> scanQRCode());
		View insertCodeButton = rootView.findViewById(R.id.qrcodigo);
		insertCodeButton.setOnClickListener(v -> insertCode());
		orderingView = rootView.findViewById(R.id.cartLayout);
		textOrders = rootView.findViewById(R.id.textOrders);
		orderCount = rootView.findViewById(R.id.orderCount);
		orderingView.setOnClickListener(v -> showOrders());
		// Runs after the card views are looked up, since onDataChange writes to them.
		readOrdersInProgress();
		// Reads the push extras without removing them from the activity intent, on every view
		// creation.
		handlePushNotification();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The order watcher is added again when the view is created again.
		if (ordersRef != null)
			ordersRef.removeEventListener(ordersListener);
	}

	/**
	 * Reads "code" and "order_id" from the intent nested under "originalIntent", and acts only
	 * when both are present. Code 1 or 2 opens that order's detail. Code 3 opens the review
	 * screen. Any other number does nothing. A non-numeric code makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void handlePushNotification() {
		Intent startupIntent = requireActivity().getIntent();
		Intent originalIntent = startupIntent.getParcelableExtra("originalIntent");
		if (originalIntent != null && originalIntent.getExtras() != null) {
			String push_code =
					originalIntent.getExtras().get("code") != null ? Objects.requireNonNull(
							originalIntent.getExtras().get("code")).toString() : null;
			String order_id =
					originalIntent.getExtras().get("order_id") != null ? Objects.requireNonNull(
							originalIntent.getExtras().get("order_id")).toString() : null;
			if (push_code != null && order_id != null) {
				if (Integer.parseInt(push_code) > 0 && Integer.parseInt(push_code) < 3) {
					Intent intent = new Intent(getContext(), OrderDetailActivity.class);
					intent.putExtra("orderId", order_id);
					startActivity(intent);
					if (getActivity() != null)
						getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
				} else if (Integer.parseInt(push_code) == 3) {
					Intent intent = new Intent(getContext(), ReviewActivity.class);
					UserData userData = UserData.getUserData(requireActivity());
					if (userData != null) {
						// Linear search for the stored transaction with this order id; without a
						// match the review screen starts with no "process" extra.
						for (HistoricoTransactionRequest transaction : userData.getTransacoes()) {
							if (transaction.getOrderId() != null && transaction.getOrderId().equals(order_id)) {
								intent.putExtra("process", transaction.getProcess());
								break;
							}
						}
					}
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Exactly one order skips the list and opens its detail using orderId from the watcher; any
	 * other count opens the list of current orders.
	 */
	private void showOrders() {
		Intent intent;
		if (numOrders == 1) {
			intent = new Intent(getContext(), OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
		} else
			intent = new Intent(getContext(), CurrentOrdersActivity.class);
		startActivity(intent);
		if (getActivity() != null)
			getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Starts the scanner only when permission is already granted. Otherwise hasCameraPermission
	 * has launched the request, and permissionsLauncher calls this method again on grant.
	 */
	private void scanQRCode() {
		if (hasCameraPermission()) {
			Intent intent = new Intent(getContext(), BarcodeScannerActivity.class);
			barcodeActivityResult.launch(intent);
		}
	}

	public boolean hasFeature(String feature) {
		PackageManager pm = getActivity().getPackageManager();
		return pm.hasSystemFeature(feature);
	}

	/**
	 * Returns true only when the device has a camera and the permission is granted. When the
	 * permission is missing it also launches the request. Without a camera feature it returns
	 * false with no request.
	 */
	public boolean hasCameraPermission() {
		if (hasFeature(PackageManager.FEATURE_CAMERA)) {
			if (ContextCompat.checkSelfPermission(getContext(),
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
				return true;
			else
				permissionsLauncher.launch(Manifest.permission.CAMERA);
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For each CAMERA entry, the grant result at the same index decides between disabling the
		// card and retrying the scan.
		if (requestCode == MY_PERMISSIONS_REQUEST) {
			int i = 0;
			for (String permission : permissions) {
				if (permission.equals(Manifest.permission.CAMERA)) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						disableQRButton();
					} else {
						scanQRCode();
					}
				}
				i++;
			}
		}
	}

	private void insertCode() {
		Intent intent = new Intent(getContext(), ConsumoCodigoActivity.class);
		// The result comes back through onActivityResult under RC_CONSUMO_CODIGO.
		startActivityForResult(intent, RC_CONSUMO_CODIGO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A missing result intent is dropped because codeActivityResult reads extras from it.
		if (resultCode == Activity.RESULT_OK && intent != null) {
			codeActivityResult(requestCode, intent);
		}
	}

	/**
	 * A scan result that starts with the redirect prefix is resolved through QRCodeInfo while a
	 * progress indicator shows. Any other scan result goes to handleFirebaseLink, including a null
	 * one, which then reads the activity intent instead. A typed code is appended to the redirect
	 * prefix or to the dynamic-link prefix, depending on Utils.shouldUseNewBiipUrl.
	 */
	private void codeActivityResult(int requestCode, final Intent intent) {
		if (requestCode == RC_BARCODE) {
			String dest = intent.getStringExtra("SCAN_RESULT");
			if (dest != null && dest.startsWith("https://url.scanlink.example/")) {
				Utils.showProgress(getActivity());
				QRCodeInfo.Companion.getFromRedirectURL(requireActivity(), dest,
						qrCodeInfo -> {
								next(qrCodeInfo);
							return Unit.INSTANCE;
						});
			} else
				handleFirebaseLink(dest, null);
		} else if (requestCode == RC_CONSUMO_CODIGO) {
			String codigo = intent.getStringExtra("codigo");
			if (Utils.shouldUseNewBiipUrl()) {
				Utils.showProgress(getActivity());
				String link = "https://url.scanlink.example/" + codigo;
				QRCodeInfo.Companion.getFromRedirectURL(requireActivity(), link, qrCodeInfo -> {
					next(qrCodeInfo);
					return Unit.INSTANCE;
				});
			} else
				handleFirebaseLink("https://links.scanlink.example/" + codigo, null);
		}
	}

    /**
     * Host callback that receives a successfully parsed code together with this fragment.
     */
    public interface MainFragmentListener {
        void onNeedConfigs(QRCodeInfo qrCodeInfo, MainFragment fragment);
    }

    /**
     * Picks the screen from the table number and stored configs. Table 0 needs getUseEmenta to
     * open the ordering choice. Any other table prefers ChoiceActivity when getVerConta is set,
     * else EmentaActivity when getUseEmenta is set. With null configs or no usable flag, an error
     * dialog shows and nothing starts. For example, table 5 with verConta false and useEmenta true
     * opens EmentaActivity.
     */
    public void openActivity(QRCodeInfo qrCodeInfo) {
        Configs configs = Configs.Companion.getConfigs(getActivity());
        Class<?> activityClass;
        if (qrCodeInfo.getMesa() == 0) {
            if (configs != null && configs.getUseEmenta())
                activityClass = OrderingChoiceActivity.class;
            else {
                Utils.showMessage(getActivity(), R.string.error,
                        R.string.menu_not_available);
                return;
            }
        } else {
            if (configs != null && configs.getVerConta())
                activityClass = ChoiceActivity.class;
            else if (configs != null && configs.getUseEmenta())
                activityClass = EmentaActivity.class;
            else {
                Utils.showMessage(getActivity(), R.string.error,
                        R.string.no_option_available);
                return;
            }
        }
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("QRCode", qrCodeInfo);
        startActivity(intent);
    }

    /**
     * Clears the cached logo and banner whatever the outcome. A content that fails to parse hides
     * progress and shows the invalid-code toast. A valid one goes to the host listener, and
     * nothing happens when none is linked.
     */
    private void next(String qRCodeContent) {
		QRCodeInfo qrCodeInfo = QRCodeInfo.getInstance(qRCodeContent);

		Utils.clearLogoAndBannerFromCache(getContext());
		if (qrCodeInfo != null) {
			if (mainFragmentListener != null) {
				mainFragmentListener.onNeedConfigs(qrCodeInfo, this);
			}
		} else {
			Utils.hideProgress();
			ExtensionsKt.toast(getContext(), R.string.invalid_qr_code);
		}
	}

	/**
	 * Dims the card to half opacity and disables clicks, so scanning cannot be retried from it in
	 * this view.
	 */
	public void disableQRButton() {
		btQRCode.setAlpha(.5f);
		btQRCode.setEnabled(false);
	}

	/**
	 * Resolves a dynamic link from dest, or, when dest is null, from the "originalIntent" extra of
	 * currentIntent, which defaults to the activity intent. That extra is removed before
	 * resolving, so the same launch link is handled only once. On success the link's last path
	 * segment goes to next, and every other outcome hides progress. The invalid-code toast appears
	 * only for an explicit dest, so a launch link that fails is only logged.
	 */
	public void handleFirebaseLink(String dest, Intent currentIntent) {
		Utils.showProgress(getActivity());
		FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
		Task<PendingDynamicLinkData> linkTask = null;
		if (dest == null) {
			if (currentIntent == null)
				currentIntent = requireActivity().getIntent();
			Intent originalIntent = currentIntent.getParcelableExtra("originalIntent");
			if (originalIntent != null) {
				currentIntent.removeExtra("originalIntent");
				linkTask = firebaseDynamicLinks.getDynamicLink(originalIntent);
			} else
				Utils.hideProgress();
		} else
			linkTask = firebaseDynamicLinks.getDynamicLink(Uri.parse(dest));
		if (linkTask != null) {
			linkTask.addOnSuccessListener(requireActivity(), data -> {
						if (data != null) {
							final Uri link = data.getLink();
							if (link != null)
								next(link.getLastPathSegment());
							else
								Utils.hideProgress();
						} else {
							if (dest != null) {
								Logger.e("DynameLinkDataTask link Error " + dest);
								ExtensionsKt.toast(getContext(), R.string.invalid_qr_code);
							}
							Utils.hideProgress();
						}
					})
					.addOnFailureListener(requireActivity(), e -> {
						Utils.hideProgress();
						if (dest != null)
							ExtensionsKt.toast(getContext(), R.string.invalid_qr_code);
						else
							Logger.e("DeepLink getDynamicLink:onFailure", e);
					});
		} else
			Utils.hideProgress();
	}

	/**
	 * Handles and consumes only the Done action. Text of 4 or more characters is resolved as a
	 * dynamic link, while shorter text, e.g. "abc", puts an error on the field instead.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			view.setError(null);
			if (!TextUtils.isEmpty(view.getText()) && view.getText().toString().length() >= 4)
				handleFirebaseLink("https://links.scanlink.example/" + view.getText().toString(), null);
			else
				view.setError(getString(R.string.invalid_qr_code));
			handled = true;
		}
		return handled;
	}
}
