package belvenex.rocketdial.pro.dualsim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Knows the SIM slots of a dual-SIM phone: the intent extras dialers use to choose the SIM of an
 * outgoing call (Listener_Outgoing records which one the dialer sent during calibration), and the
 * number under which each slot's calls are stored in the call log.
 */
public class DualSimManager {

	private static final String TAG = "RocketDial.DualSimManager";

	/**
	 * Extra keys that dual-SIM dialers put on the outgoing-call intent to name the SIM slot.
	 */
	public static final String[] DUAL_SIM_EXTRA_KEYS = {
		"extra_asus_dial_use_dualsim",
		"com.android.phone.extra.slot",
		"slot",
		"simslot",
		"sim_slot",
		"subscription",
		"Subscription",
		"phone",
		"com.android.phone.DialingMode",
		"simSlot",
		"slot_id",
		"simId",
		"simnum",
		"phone_type",
		"slotId",
		"slotIdx"
	};

	private Context mContext;

	public DualSimManager(Context context) {
		mContext = context;
	}

	/**
	 * Returns the id under which the call log stores calls of the SIM in the given slot (0 or 1),
	 * or -1 when the slot has no SIM or it cannot be read.
	 */
	public int getSlotNumber(int slot) {
		int ret = -1;
		try {
			// SubscriptionManager and the slot lookup exist only from API 22, so older devices
			// always get -1.
			if (Build.VERSION.SDK_INT >= 22) {
				SubscriptionManager manager = (SubscriptionManager) mContext
						.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
				if (manager != null) {
					// Null when the slot holds no active SIM.
					SubscriptionInfo info = manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
					if (info != null) {
						ret = info.getSubscriptionId();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a SecurityException without phone-state permission, is logged
			// and leaves -1.
			LogPrint.LogException(TAG, e);
		}
		return ret;
	}
}
