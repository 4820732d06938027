/*
 * Loads phone tags off the UI thread. The RocketDial passed as the first parameter serves as
 * context, and PhoneTagManager's items are stored in the static RocketDial.phonetaglist. Each item
 * whose label resolves is put into ContactData's phone_tag_map, keyed by its phone number. Any
 * exception is logged and the task returns false, and onPostExecute does nothing.
 */
package belvenex.rocketdial.pro;

import android.os.AsyncTask;

import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.phonetag.PhoneTag;
import belvenex.rocketdial.pro.phonetag.PhoneTagManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class LoadPhoneTagTask extends AsyncTask<Object, Integer, Boolean> {

	private RocketDial mcontext;
	private static final String TAG="RocketDial.LoadPhoneTagTask";
	@Override
	protected Boolean doInBackground(Object... params) {

		try {
			LogPrint.LogOut(TAG, "LoadPhoneTagTask doInBackground, start ");
			// params[0] must be a RocketDial; any other type throws a ClassCastException, which
			// the catch below turns into a false result.
			mcontext = (RocketDial) params[0];

			PhoneTagManager.getInstance();
			RocketDial.phonetaglist = PhoneTagManager.getAllPhoneTagItem(mcontext);

			if (RocketDial.phonetaglist != null) {
				for (int i = 0; i < RocketDial.phonetaglist.size(); i++) {
					PhoneTag.PhoneTagItem item = RocketDial.phonetaglist.get(i);
					if (item == null)
						continue;

					// Type 0 carries a user-defined label; the others map to built-in tag names
					String taglabel = null;
					switch (item.tagtype) {
					case 0:
						taglabel = item.taglabel;
						break;
					case 1:
						taglabel = RocketDial.mResource.getString(R.string.sales_tag);
						break;
					case 2:
						taglabel = RocketDial.mResource.getString(R.string.express_tag);
						break;
					case 3:
						taglabel = RocketDial.mResource.getString(R.string.restaurant_tag);
						break;
					case 4:
						taglabel = RocketDial.mResource.getString(R.string.real_estate_agents_tag);
						break;
					case 5:
						taglabel = RocketDial.mResource.getString(R.string.harassingphone_tag);
						break;
					// Tag types outside 0 to 5 leave the label null, so those numbers get no map
					// entry. A type 0 item with a null taglabel is skipped the same way.
					default:
						break;
					}

					if (taglabel != null) {
						ContactData.getInstance(mcontext).phone_tag_map.put(item.phonenumber, taglabel);
					}
				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// A failure partway through leaves phonetaglist assigned and the map only partly
			// filled.
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
	}
}
