package belvenex.rocketdial.pro.contactmerge;

/**
 * One raw contact as the merge screens show it: its name, its numbers, its ids, and the row state
 * of the merge lists (checked, the row that stands for its group, header line shown, and whether
 * it heads a group of the same number or of the same name).
 * Equality is identity, so the same object can be found again in the lists and sets.
 */
public class Contact_Merge {

	private String name = "";
	/**
	 * The numbers as stored in the contact, one per slot.
	 */
	private String[] phone = new String[0];
	/**
	 * The numbers without formatting (digits and '+'), sorted and joined by ",": equal for two
	 * contacts with the same numbers.
	 */
	private String phoneString = "";
	private String rawContactsId;
	private String c_id;

	private boolean check;
	private boolean flag;
	private boolean visible;
	/**
	 * Set on the row that stands for a group to be merged.
	 */
	private boolean del;
	private boolean isPhone;
	private boolean isName;

	public Contact_Merge() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null becomes the empty text, so getName never returns null.
		this.name = (name == null) ? "" : name;
	}

	public String[] getPhone() {
		return phone;
	}

	public void setPhone(String[] phone) {
		// Null becomes an empty array, so callers can loop over the numbers without a null check.
		this.phone = (phone == null) ? new String[0] : phone;
	}

	public String getPhoneString() {
		return phoneString;
	}

	public void setPhoneString(String phoneString) {
		// Null becomes the empty text, so two contacts without numbers have equal phoneString
		// values.
		this.phoneString = (phoneString == null) ? "" : phoneString;
	}

	/**
	 * The raw contact id, as a decimal string.
	 */
	public String getRawContactsId() {
		return rawContactsId;
	}

	public void setRawContactsId(String rawContactsId) {
		this.rawContactsId = rawContactsId;
	}

	/**
	 * The id of the contact the raw contact belongs to, as a decimal string.
	 */
	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

	/**
	 * True on the row that heads a group of contacts with the same number.
	 */
	public boolean isPhone() {
		return isPhone;
	}

	/**
	 * This overload takes a boolean and sets the flag of the same-number group head, not the
	 * numbers; setPhone(String[]) sets those.
	 */
	public void setPhone(boolean isPhone) {
		this.isPhone = isPhone;
	}

	/**
	 * True on the row that heads a group of contacts with the same name.
	 */
	public boolean isName() {
		return isName;
	}

	/**
	 * This overload takes a boolean and sets the flag of the same-name group head, not the name;
	 * setName(String) sets that.
	 */
	public void setName(boolean isName) {
		this.isName = isName;
	}
}
