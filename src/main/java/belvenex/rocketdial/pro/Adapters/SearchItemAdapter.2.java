package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchItemAdapter extends ListAdapterInterface implements IContactAdapter, Filterable {
    private HashMap<String, Integer> mCachedSection_Position_MappingTable = null;

    public ArrayList<Contact> origin_data = null;
    ArrayList<Contact> data = null;

    private boolean mCheckBoxEnable = false;

    private int totalsections = 0;
    private String[] sectionnames = null;

    public ArrayList<Contact> getList() {
        return data;
    }

    private class Record {
        public int priority;
        public String key;
    }

    @Override
    public void ClearAllChecked() {
        try {
            if (data != null) {
                for (Contact map : data) {
                    map.selected = false;
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("SearchItemAdapter", e);
        }
    }

    @Override
    public boolean checkboxisEnable() {
        return mCheckBoxEnable;
    }

    /**
     * Groups listdata into date sections, each led by a header Contact, and rebuilds data,
     * sectionnames, totalsections and the header position table. Sections keep the order their
     * first contact appears in after sorting; the "unspecified" section always comes last.
     */
    private void SortDataOnDate(ArrayList<Contact> listdata) {
        ArrayList<Record> recordlist = new ArrayList<Record>();
        // origin_data holds the list as passed in, taken before the sort, so
        // getCountWithoutSections counts contacts without headers. listdata must not be null here,
        // despite the null check below.
        origin_data = (ArrayList<Contact>) listdata.clone();

        // Sorts listdata in place; section order follows this order because each section key is
        // recorded when first met.
        SortThelist_Contacts(listdata, 3, true);
        HashMap<String, Integer> PossectionList = new HashMap<String, Integer>();
        HashMap<String, Object> sectionList = new HashMap<String, Object>();
        ArrayList<Contact> listshown = new ArrayList<Contact>();

        // kept across iterations: an unknown date format reuses the previous key
        String key = null;
        if (listdata != null && listdata.size() != 0) {
            int len = listdata.size();
            for (int i = 0; i < len; i++) {
                Contact user = listdata.get(i);

                ArrayList<ContactField> eventlist = user.eventinfolist;
                if (eventlist != null && eventlist.size() > 0) {
                    // Only the first event of a contact decides its section.
                    ContactField item = eventlist.get(0);
                    if (item.data1 != null && !item.data1.equals("")) {
                        // The fallback value for event_time1 is the current time, used only when
                        // parsing fails.
                        Date event_time1 = new Date();
                        SimpleDateFormat format1 = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        if (item.data1 != null) {
                            try {
                                // On a ParseException event_time1 keeps its new Date() value, so a
                                // malformed date is filed under today's date rather than under
                                // "unspecified".
                                event_time1 = format1.parse(item.data1);
                            } catch (ParseException e) {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }
                        Calendar call_calendar = Calendar.getInstance();
                        call_calendar.setTime(event_time1);

                        if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("1")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("MM-dd");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("2")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("dd.MM");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("3")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("MM/dd");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("4")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("dd/MM");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("5")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("MMM dd");
                            key = sfd.format(event_time1);
                        }
                        // Throws NullPointerException if calllogdateformat is null or not "1"-"5"
                        // on the first dated contact, since key is still null then; on later
                        // contacts it keeps the previous contact's section key instead.
                        key = key.toUpperCase();
                    } else {
                        key = RocketDial.mResource
                                .getString(R.string.unspecified);
                    }
                } else {
                    key = RocketDial.mResource
                            .getString(R.string.unspecified);
                }

                // sectionList maps each key to its contacts; recordlist keeps one Record per
                // distinct key in first-seen order, which fixes section order.
                ArrayList<Contact> list = (ArrayList<Contact>) sectionList.get(key);
                if (list == null) {
                    list = new ArrayList<Contact>();

                    Record rec = new Record();
                    rec.key = key;
                    recordlist.add(rec);
                }
                list.add(user);

                sectionList.put(key, list);
            }
            // Reset before counting, so a rebuild never adds onto counts from a previous call.
            totalsections = 0;

            int size = recordlist.size();
            sectionnames = new String[size];
            int cur = 0;
            for (int i = 0; i < size; i++) {
                String sectionkey = recordlist.get(i).key;

                // The "unspecified" section is held back here so it is always appended last, after
                // every dated section, whatever order it was first seen in.
                if (!sectionkey.equals(RocketDial.mResource
                        .getString(R.string.unspecified))) {
                    ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                            .get(sectionkey);
                    if (list != null) {
                        Contact sectionitem = new Contact();
                        sectionitem.isHeader = true;
                        sectionitem.headerName = sectionkey;
                        sectionnames[cur] = sectionkey;
                        // The stored position is the header's index in the flattened list, e.g.
                        // with sections "JAN 01" (2 contacts) then "FEB 03", "FEB 03" maps to 3:
                        // header 0, contacts 1-2, header 3.
                        PossectionList.put(sectionkey, listshown.size());
                        totalsections++;
                        listshown.add(sectionitem);
                        listshown.addAll(list);
                        cur++;
                    }
                }
            }

            // cur differs from size only when an "unspecified" key was recorded, so this appends
            // that section once, at the end, as the last entry of sectionnames.
            if (cur != size) {
                Contact sectionitem = new Contact();
                sectionitem.isHeader = true;
                sectionitem.headerName = RocketDial.mResource
                        .getString(R.string.unspecified);
                // cur equals size - 1 here, so this fills the one slot of sectionnames that the
                // loop above left empty.
                sectionnames[cur] = (String) sectionitem.headerName;
                totalsections++;
                listshown.add(sectionitem);
                ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                        .get(sectionitem.headerName);
                if (list != null && list.size() != 0) {
                    listshown.addAll(list);
                }
            }
        }
        // When listdata is empty, data becomes an empty list and the position table an empty map,
        // while sectionnames and totalsections keep their previous values.
        data = listshown;
        mCachedSection_Position_MappingTable = PossectionList;
    }

    // year
    private void SortDataOnYear(ArrayList<Contact> listdata) {
        ArrayList<Record> recordlist = new ArrayList<Record>();
        origin_data = (ArrayList<Contact>) listdata.clone();

        SortThelist_Contacts(listdata, 3, true);
        HashMap<String, Integer> PossectionList = new HashMap<String, Integer>();
        HashMap<String, Object> sectionList = new HashMap<String, Object>();
        ArrayList<Contact> listshown = new ArrayList<Contact>();

        if (listdata != null && listdata.size() != 0) {
            int len = listdata.size();
            for (int i = 0; i < len; i++) {
                Contact user = listdata.get(i);

                String key;
                ArrayList<ContactField> eventlist = user.eventinfolist;
                if (eventlist != null && eventlist.size() > 0) {
                    ContactField item = eventlist.get(0);
                    if (item.data1 != null && !item.data1.equals("")) {
                        Date event_time1 = new Date();
                        SimpleDateFormat format1 = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        if (item.data1 != null) {
                            try {
                                // A ParseException leaves event_time1 at the current time, so the
                                // contact lands in the current year's section.
                                event_time1 = format1.parse(item.data1);
                            } catch (ParseException e) {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }
                        Calendar call_calendar = Calendar.getInstance();
                        call_calendar.setTime(event_time1);
                        int year = call_calendar.get(Calendar.YEAR);
                        String type = year + "";
                        key = type.toUpperCase();
                    } else {
                        key = RocketDial.mResource
                                .getString(R.string.unspecified);
                    }
                } else {
                    key = RocketDial.mResource
                            .getString(R.string.unspecified);
                }

                ArrayList<Contact> list = (ArrayList<Contact>) sectionList.get(key);
                if (list == null) {
                    list = new ArrayList<Contact>();

                    Record rec = new Record();
                    rec.key = key;

                    recordlist.add(rec);
                }
                list.add(user);

                sectionList.put(key, list);
            }
            totalsections = 0;

            // Sorts the section Records by key with mode 1, so the year sections come out ordered
            // by year rather than by first appearance.
            SortThelist(recordlist, 1, true);

            int size = recordlist.size();
            sectionnames = new String[size];
            int cur = 0;
            for (int i = 0; i < size; i++) {
                String sectionkey = recordlist.get(i).key;

                if (!sectionkey.equals(RocketDial.mResource
                        .getString(R.string.unspecified))) {
                    ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                            .get(sectionkey);
                    if (list != null) {
                        Contact sectionitem = new Contact();
                        sectionitem.isHeader = true;
                        sectionitem.headerName = sectionkey;
                        sectionnames[cur] = sectionkey;
                        PossectionList.put(sectionkey, listshown.size());
                        totalsections++;
                        listshown.add(sectionitem);
                        listshown.addAll(list);
                        cur++;
                    }
                }
            }

            if (cur != size) {
                Contact sectionitem = new Contact();
                sectionitem.isHeader = true;
                sectionitem.headerName = RocketDial.mResource
                        .getString(R.string.unspecified);
                sectionnames[cur] = (String) sectionitem.headerName;
                totalsections++;
                listshown.add(sectionitem);
                ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                        .get(sectionitem.headerName);
                if (list != null && list.size() != 0) {
                    listshown.addAll(list);
                }
            }
        }
        data = listshown;
        mCachedSection_Position_MappingTable = PossectionList;
    }

    // month
    private void SortDataOnMonth(ArrayList<Contact> listdata) {
        ArrayList<Record> recordlist = new ArrayList<Record>();
        origin_data = (ArrayList<Contact>) listdata.clone();

        SortThelist_Contacts(listdata, 3, true);
        HashMap<String, Integer> PossectionList = new HashMap<String, Integer>();
        HashMap<String, Object> sectionList = new HashMap<String, Object>();
        ArrayList<Contact> listshown = new ArrayList<Contact>();

        if (listdata != null && listdata.size() != 0) {
            int len = listdata.size();
            for (int i = 0; i < len; i++) {
                Contact user = listdata.get(i);

                String key;
                int priority;
                ArrayList<ContactField> eventlist = user.eventinfolist;
                if (eventlist != null && eventlist.size() > 0) {
                    ContactField item = eventlist.get(0);
                    if (item.data1 != null && !item.data1.equals("")) {
                        Date event_time1 = new Date();
                        SimpleDateFormat format1 = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        if (item.data1 != null) {
                            try {
                                // A ParseException leaves event_time1 at the current time, so the
                                // contact lands in the current month's section.
                                event_time1 = format1.parse(item.data1);
                            } catch (ParseException e) {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }
                        Calendar call_calendar = Calendar.getInstance();
                        call_calendar.setTime(event_time1);

                        SimpleDateFormat sfd = new SimpleDateFormat("MM/dd");
                        int month = call_calendar.get(Calendar.MONTH);

                        String type;
                        switch (call_calendar.get(Calendar.MONTH)) {
                            case Calendar.JANUARY:
                                type = RocketDial.mResource
                                        .getString(R.string.january);
                                priority = 0;
                                break;
                            case Calendar.FEBRUARY:
                                type = RocketDial.mResource
                                        .getString(R.string.february);
                                priority = 1;
                                break;
                            case Calendar.MARCH:
                                type = RocketDial.mResource
                                        .getString(R.string.march);
                                priority = 2;
                                break;
                            case Calendar.APRIL:
                                type = RocketDial.mResource
                                        .getString(R.string.april);
                                priority = 3;
                                break;
                            case Calendar.MAY:
                                type = RocketDial.mResource
                                        .getString(R.string.may);
                                priority = 4;
                                break;
                            case Calendar.JUNE:
                                type = RocketDial.mResource
                                        .getString(R.string.june);
                                priority = 5;
                                break;
                            case Calendar.JULY:
                                type = RocketDial.mResource
                                        .getString(R.string.july);
                                priority = 6;
                                break;
                            case Calendar.AUGUST:
                                type = RocketDial.mResource
                                        .getString(R.string.august);
                                priority = 7;
                                break;
                            case Calendar.SEPTEMBER:
                                type = RocketDial.mResource
                                        .getString(R.string.september);
                                priority = 8;
                                break;
                            case Calendar.OCTOBER:
                                type = RocketDial.mResource
                                        .getString(R.string.october);
                                priority = 9;
                                break;
                            case Calendar.NOVEMBER:
                                type = RocketDial.mResource
                                        .getString(R.string.november);
                                priority = 10;
                                break;
                            case Calendar.DECEMBER:
                                type = RocketDial.mResource
                                        .getString(R.string.december);
                                priority = 11;
                                break;
                            // Not reached with a Gregorian Calendar, whose months run January to
                            // December.
                            default:
                                type = RocketDial.mResource
                                        .getString(R.string.unspecified);
                                priority = 12;
                        }
                        if (type != null) {
                            key = type;
                        } else {
                            key = RocketDial.mResource
                                    .getString(R.string.unspecified);
                        }
                        // Upper-casing means the key, the header text and the sectionnames entry
                        // all use the same upper-cased form.
                        key = key.toUpperCase();
                    } else {
                        key = RocketDial.mResource
                                .getString(R.string.unspecified);
                        priority = 12;
                    }
                } else {
                    key = RocketDial.mResource
                            .getString(R.string.unspecified);
                    priority = 12;
                }

                ArrayList<Contact> list = (ArrayList<Contact>) sectionList.get(key);
                if (list == null) {
                    list = new ArrayList<Contact>();

                    Record rec = new Record();
                    rec.key = key;
                    // Priority is kept only from the first contact of a section; every contact in
                    // one section has the same month, so the priorities agree.
                    rec.priority = priority;

                    recordlist.add(rec);
                }
                list.add(user);
                sectionList.put(key, list);
            }
            totalsections = 0;

            // Sorts the Records with mode 2, which uses the priority set above, so sections follow
            // calendar order.
            SortThelist(recordlist, 2, true);

            int size = recordlist.size();
            sectionnames = new String[size];
            int cur = 0;
            for (int i = 0; i < size; i++) {
                String sectionkey = recordlist.get(i).key;

                if (!sectionkey.equals(RocketDial.mResource
                        .getString(R.string.unspecified))) {
                    ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                            .get(sectionkey);
                    if (list != null) {
                        Contact sectionitem = new Contact();
                        sectionitem.isHeader = true;
                        sectionitem.headerName = sectionkey;
                        sectionnames[cur] = sectionkey;
                        PossectionList.put(sectionkey, listshown.size());
                        totalsections++;
                        listshown.add(sectionitem);
                        listshown.addAll(list);
                        cur++;
                    }
                }
            }

            if (cur != size) {
                Contact sectionitem = new Contact();
                sectionitem.isHeader = true;
                sectionitem.headerName = RocketDial.mResource
                        .getString(R.string.unspecified);
                sectionnames[cur] = (String) sectionitem.headerName;
                totalsections++;
                listshown.add(sectionitem);
                ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                        .get(sectionitem.headerName);
                if (list != null && list.size() != 0) {
                    listshown.addAll(list);
                }
            }
        }
        data = listshown;
        mCachedSection_Position_MappingTable = PossectionList;
    }

    /**
     * Returns a string used in the fast scroller's preview pane
     *
     * @return a String starting with "#" followed by the first letter of each section
     */
    public String getCombinedTextString() {
        // Null until one of the SortDataOn methods has run.
        if (sectionnames == null)
            return null;
        StringBuffer textbuffer = new StringBuffer();

        int size = sectionnames.length;

        textbuffer.append("#");
        for (int i = 0; i < size; i++) {
            // charAt(0) throws if a section name is empty.
            textbuffer.append(sectionnames[i].charAt(0));
        }
        return textbuffer.toString();
    }

    @Override
    public int getCount() {
        // data is null until a SortDataOn method runs, so getCount, getItem and the methods built
        // on them throw before then.
        return data.size();
    }

    /**
     * Returns the size of the data list before being enhanced with section headers.
     *
     * @return the size of the original data list
     */
    public int getCountWithoutSections() {
        // Counts origin_data, the list saved before section headers were added.
        return origin_data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is rebuilt.
        return position;
    }

    public int getPositionOnSectionName(String header) {
        // A null header maps to position 0, the top of the list. An unknown name gives -1, and the
        // "unspecified" section is never in the table, so it also gives -1.
        if (header == null) {
            return 0;
        } else {
            // Throws NullPointerException until a SortDataOn method has set the table.
            Integer ret = mCachedSection_Position_MappingTable.get(header);
            if (ret != null) {

                return ret;
            } else {
                return -1;
            }
        }
    }

    public int getSectionCount() {
        return totalsections;
    }

    public String[] getSectionNames() {
        return sectionnames;
    }

    public int getSelectedItemCount() {
        ArrayList<Contact> list = getSelectedUserList();
        // getSelectedUserList returns null only when data is null, which is counted here as zero.
        return ((list == null) ? 0 : list.size());
    }

    @Override
    public ArrayList<Contact> getSelectedUserList() {
        ArrayList<Contact> selectedUserList = new ArrayList<Contact>();

        // With no data this returns null rather than an empty list; callers must check for it.
        if (data == null)
            return null;
        try {
            for (Contact map : data) {
                boolean strchecked = map.selected;
                // Header rows are skipped even if selected, so only real contacts are returned.
                if (strchecked && !map.isHeader) {
                    selectedUserList.add(map);
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("SearchItemAdapter", e);
        }
        return selectedUserList;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View view = null;

        // View type 0 is a contact row and 1 a section header. Any other type is treated as a
        // programming error, not quietly shown as a blank row.
        switch (getItemViewType(position)) {
            case 0:
                view = getNormalItemView(position, convertview, parent);
                break;
            case 1:
                view = getHeaderEntryView(position, convertview, parent);
                break;

            default:
                throw new IllegalStateException(
                        "Invalid view type ID " + getItemViewType(position));
        }

        return view;
    }
}
