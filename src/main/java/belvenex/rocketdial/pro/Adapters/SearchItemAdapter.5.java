package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.CallLog;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.tabs.ContactScreenTab;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * List adapter for search results. Each row shows a contact, call-log entry or action, and how it
 * looks depends on the matched item type.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class SearchItemAdapter extends ListAdapterInterface implements
IContactAdapter, Filterable {

  private Context context;
  private String mUser_phonenumer;
  private int mUser_Matched_Item_Type;
  private String mUser_Matched_Item_Type_Customize_Lable;
  private String mUser_DataShown_for_Field;
  private String mUser_contactname;
  private String mUser_MatchedIndex_for_field;
  private String mUser_matched_indexList;
  private String mUser_matchedIndexlist_phonenumber;
  private boolean bContactHasNoPhone;
  private String mUser_formatedcompanyIndexList;

  private ArrayList<ContactField> phonelist;
  private RD_Skin_Resource mcurrentSkinResource;

  private ContactScreenTab.OnCallListener mOnCallListener;
  private boolean mhidebutton;

  /**
   * Caches a row's child views so that binding does not need to look them up again.
   */
  class ViewHolder {

    public ImageButton contactlistitem_settingmenubutton;
    public long contactId;
    public int callid;
    ImageButton actionbutton;
    TextView contactinfo;
    TextView contactName;
    ImageView phonetypeimg;
    ImageView listviewseperator;
    TextView extrainfofield;
    CheckBox checkbox;
    ImageView mbadge;


  }


  // Fills a search result row: picks the texts, colours, call-log date text and
  // action button for the given match type.
  private void InitializeOn_SearchMode(Contact contact,
      int thismatchedtype, ViewHolder holder) {
    try {
      Drawable imgDrawable = null;

      int matchedtype = thismatchedtype;
      String[] indexs = null;
      boolean bItemNotCall = false;

      // Chooses which ";"-separated index list drives the highlighting for this match type. If the
      // chosen field is null, indexs stays null and is passed on as is to showHighlightedString.
      if (thismatchedtype == 8192
          || thismatchedtype == 16777216
          || thismatchedtype == 134217728
          || thismatchedtype == 16384) {
        if (this.mUser_matched_indexList != null) {
          indexs = this.mUser_matched_indexList.split(";");
        }
      } else if (thismatchedtype == 16) {
        if (this.mUser_formatedcompanyIndexList != null) {
          indexs = this.mUser_formatedcompanyIndexList.split(";");
        }
      } else if (thismatchedtype == 1
          || thismatchedtype == 8388608) {
        if (this.mUser_matched_indexList != null) {
          indexs = this.mUser_matched_indexList.split(";");
        }
      } else if (thismatchedtype == 2) {
        if (this.mUser_matchedIndexlist_phonenumber != null) {
          indexs = this.mUser_matchedIndexlist_phonenumber.split(";");
        }
      } else {
        if (this.mUser_MatchedIndex_for_field != null) {
          indexs = this.mUser_MatchedIndex_for_field.split(";");
        }
      }

      TextView contactInfofield = holder.contactinfo;
      TextView contactName = holder.contactName;
      ImageButton actionbutton = holder.actionbutton;
      ImageView listviewseperator = holder.listviewseperator;
      TextView extrainfofield = holder.extrainfofield;
      CheckBox checkbox = holder.checkbox;
      ImageView phonetypeimg = holder.phonetypeimg;

      actionbutton.setImageDrawable(mcurrentSkinResource
          .getDrawable(R.drawable.dialbutton));

      contactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);
      if (RD_Configuration.b_Config_EnableTextShadow) {
        // The shadow is only added, never cleared here, so a recycled row keeps it even if the
        // setting is later turned off.
        contactName.setShadowLayer(10, 1, 2, Color.BLACK);
      }

        // Rows are recycled, so the checkbox and badge are re-enabled on every bind. The call-log
        // and 134217728 branches below then disable the checkbox again.
        checkbox.setEnabled(true);
        holder.mbadge.setEnabled(true);

      if (matchedtype == 16384) {
        if (mUser_contactname != null) {
          contactName.setText(mUser_contactname);
        } else {
          String shownstr = Common
              .util_format_PhoneNumber_On_Area(mUser_phonenumer, true,
                  true);
          contactName.setText(shownstr);
        }

        // No default case: a call type other than the listed ones keeps the name colour set above
        // and leaves imgDrawable null, so no icon is shown. Type 10 is coloured the same way as
        // incoming.
        switch (contact.historyitem.calltype) {
          case CallLog.Calls.INCOMING_TYPE:
          case 10:
            contactName
                .setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.call_incoming);
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogIncomingcallcolor);

            break;
          case CallLog.Calls.MISSED_TYPE:
            contactName.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogmissedcallcolor);

            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.calll_missing);

            break;
          case CallLog.Calls.OUTGOING_TYPE:
            if (contact.historyitem.callduration == 0) {
              contactName
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);


            } else {
              contactName
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);
            }

            break;
        }

        // Builds the call time text by age. Earlier year, earlier month, or two or more days back
        // gives a full date in the configured format. The previous day gives "yesterday" plus the
        // time. Today and older than 30 minutes gives "today" plus the time. 1 to 30 minutes gives
        // minutes ago, and under a minute gives seconds ago.
        String shown_calltime = "";
        long now = new Date().getTime();
        long l_calltime = contact.historyitem.date;
        long elapsed = now - contact.historyitem.date;

        Calendar call_calendar = Calendar.getInstance();
        Calendar now_calendar = Calendar.getInstance();
        call_calendar.setTime(new Date(l_calltime));
        now_calendar.setTime(new Date(now));

        SimpleDateFormat sfd;
        // If m_Config_calllogdateformat is null or not "1" to "5", none of the date branches match
        // and shown_calltime stays "".
        if (call_calendar.get(Calendar.YEAR) < now_calendar
            .get(Calendar.YEAR)) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) < now_calendar
            .get(Calendar.MONTH)) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) < now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed > 30 * 60 * 1000) {
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed > 60 * 1000) {
          // Integer division truncates. For example, elapsed 150,000 ms gives 150000 / 60000 = 2,
          // shown as "2" + minutes + " " + ago.
          shown_calltime = elapsed / (60 * 1000)
              + RocketDial.mResource.getString(R.string.minutes) + " "
              + RocketDial.mResource.getString(R.string.ago);

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed < 60 * 1000) {

          // For example, elapsed 45,300 ms gives 45300 / 1000 = 45 seconds.
          shown_calltime = (elapsed / 1000)
              + RocketDial.mResource.getString(R.string.seconds) + " "
              + RocketDial.mResource.getString(R.string.ago);

        }

        extrainfofield.setText(shown_calltime);

          checkbox.setEnabled(false);

      } else if (matchedtype == 134217728) {
        contactName.setText(showHighlightedString(mUser_contactname, 0,
            indexs, RD_Configuration.m_Config_ColorField_Important));

        extrainfofield.setVisibility(View.GONE);
        checkbox.setEnabled(false);

        bItemNotCall = true;
      } else if (matchedtype == 8192
          || matchedtype == 16777216) {

        // Same colour and icon choice as the 16384 branch, but the name is drawn through
        // showHighlightedString with the call type colour as highlight.
        switch (contact.historyitem.calltype) {
          case CallLog.Calls.INCOMING_TYPE:
          case 10:
            contactName.setText(showHighlightedString(mUser_contactname, 0,
                indexs, RD_Configuration.mCallLogIncomingcallcolor));
            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.call_incoming);
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogIncomingcallcolor);

            break;
          case CallLog.Calls.OUTGOING_TYPE:
            if (contact.historyitem.callduration == 0) {
              contactName.setText(showHighlightedString(mUser_contactname, 0,
                  indexs, RD_Configuration.mCallLogoutgoingcall_notconnected_color));
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);
            } else {
              contactName.setText(showHighlightedString(mUser_contactname, 0,
                  indexs, RD_Configuration.mCallLogoutgoingcallcolor));
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);
            }

            break;
          case CallLog.Calls.MISSED_TYPE:
            contactName.setText(showHighlightedString(mUser_contactname, 0,
                indexs, RD_Configuration.mCallLogmissedcallcolor));
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogmissedcallcolor);

            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.calll_missing);

            break;
        }

        // Same age-based date text as in the 16384 branch. Its empty-text cases are the same too:
        // format setting outside "1" to "5", or elapsed exactly 60,000 or 1,800,000 ms.
        String shown_calltime = "";
        long now = new Date().getTime();
        long l_calltime = contact.historyitem.date;
        long elapsed = now - contact.historyitem.date;

        Calendar call_calendar = Calendar.getInstance();
        Calendar now_calendar = Calendar.getInstance();
        call_calendar.setTime(new Date(l_calltime));
        now_calendar.setTime(new Date(now));

        SimpleDateFormat sfd;
        if (call_calendar.get(Calendar.YEAR) < now_calendar
            .get(Calendar.YEAR)) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) < now_calendar
            .get(Calendar.MONTH)) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) < now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed > 30 * 60 * 1000) {
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed > 60 * 1000) {
          shown_calltime = elapsed / (60 * 1000)
              + RocketDial.mResource.getString(R.string.minutes) + " "
              + RocketDial.mResource.getString(R.string.ago);

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed < 60 * 1000) {

          shown_calltime = (elapsed / 1000)
              + RocketDial.mResource.getString(R.string.seconds) + " "
              + RocketDial.mResource.getString(R.string.ago);

        }

        extrainfofield.setText(shown_calltime);

          checkbox.setEnabled(false);

      } else if (matchedtype == 1) {

        contactName.setText(showHighlightedString(mUser_contactname, 0,
            indexs, RD_Configuration.m_Config_ColorField_Important));

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);

        if (RD_Configuration.b_Config_t9_search_show_company_in_result) {
          ArrayList<ContactField> companylist = contact.companyinfolist;
          // Only the first company entry is shown. An absent or empty list hides the extra line.
          if (companylist != null && companylist.size() > 0) {
            extrainfofield.setText(companylist.get(0).formatedorginfo);
          } else {
            extrainfofield.setVisibility(View.GONE);
          }
        } else {
          extrainfofield.setVisibility(View.GONE);
        }
      } else if (matchedtype == 8388608) {
        contactName.setText(showHighlightedString(mUser_contactname, 0,
            indexs, RD_Configuration.m_Config_ColorField_Important));

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);

        if (RD_Configuration.b_Config_t9_search_show_company_in_result) {
          ArrayList<ContactField> companylist = contact.companyinfolist;
          if (companylist != null && companylist.size() > 0) {
            extrainfofield.setText(companylist.get(0).formatedorginfo);
          } else {
            extrainfofield.setVisibility(View.GONE);
          }
        } else {
          extrainfofield.setVisibility(View.GONE);
        }
      } else if (matchedtype == 16) {
        contactName.setText(mUser_contactname);

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        ArrayList<ContactField> companylist = contact.companyinfolist;

        // Only the first company entry with matched_type 16 is highlighted. If none matches,
        // extrainfofield keeps whatever text it already had.
        if (companylist != null) {
          int size = companylist.size();
          for (int i = 0; i < size; i++) {
            ContactField item = companylist.get(i);
            if (item.matched_type == 16) {
              extrainfofield.setText(showHighlightedString(
                  item.formatedorginfo, 0, indexs,
                  RD_Configuration.m_Config_ColorField_Important));
              break;
            }
          }

        } else {
          extrainfofield.setVisibility(View.GONE);
        }

      } else if (matchedtype == 65536) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.call));

      } else if (matchedtype == 131072) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.sendtextmessage));

      } else if (matchedtype == 262144) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.addnewcontact));

      } else if (matchedtype == 268435456) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.search_in_internet));
      } else if (matchedtype == 134217728) {
        contactName.setText(showHighlightedString(mUser_contactname,
            0, indexs, RD_Configuration.m_Config_ColorField_Important));
        extrainfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        extrainfofield.setVisibility(View.GONE);
      } else {
        extrainfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
        contactName.setText(mUser_contactname);
        if (RD_Configuration.b_Config_t9_search_show_company_in_result) {
          ArrayList<ContactField> companylist = contact.companyinfolist;
          if (companylist != null && companylist.size() > 0) {
            extrainfofield.setText(companylist.get(0).formatedorginfo);
          } else {
            extrainfofield.setVisibility(View.GONE);
          }
        } else {
          extrainfofield.setVisibility(View.GONE);
        }

      }

      // Button and separator default to hidden, so each branch below only has to turn on what it
      // needs. A recycled row never keeps a visible button from its previous item.
      actionbutton.setVisibility(View.GONE);
      listviewseperator.setVisibility(View.GONE);

      if (matchedtype == 8192
          || matchedtype == 16777216) {

        listviewseperator.setVisibility(View.VISIBLE);

        contactInfofield
            .setText(contact.historyitem.phonenumber);
        contactInfofield.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        // A new listener is attached on each bind, so a recycled row dials the number of its
        // current contact, not the previous one.
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            Common.OP_dialnumberdirectly(context,
                contact.historyitem.phonenumber, -1);
          }
        });

      } else if (matchedtype == 134217728) {
        contactInfofield.setText(mUser_contactname);
        contactInfofield.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.GONE);
        actionbutton.setVisibility(View.GONE);

      } else if (matchedtype == 16384) {

        listviewseperator.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            Common.OP_dialnumberdirectly(context,
                contact.historyitem.phonenumber, -1);
          }
        });
        SpannableStringBuilder span = showHighlightedString(
            mUser_phonenumer, 0, indexs,
            RD_Configuration.m_Config_ColorField_Important);
        // A null span falls back to the plain, unformatted number.
        if (span != null) {
          contactInfofield.setText(span);
        } else {
          contactInfofield.setText(mUser_phonenumer);
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 16) {

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
            }
            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
              Common.util_useprimaryphone(context, contact, 1, false,RocketDial.mResource);
            } else {
              Common.ask_forNumberListForOperations(context, contact, 1, null, false,RocketDial.mResource);
            }
          }
        });

        // A type of -1 means no type icon is shown.
        if (-1 != mUser_Matched_Item_Type) {
          imgDrawable = getDrawableBasedonPhoneType(
              context,
              mUser_Matched_Item_Type,
              mUser_Matched_Item_Type_Customize_Lable);

        } else {
          imgDrawable = null;
        }
        LogPrint.LogOut("SearchItemAdapter", "GetView----> mUser_phonenumer = " + mUser_phonenumer);
        // A null or empty number leaves the info line blank instead of formatting it.
        if (mUser_phonenumer != null && mUser_phonenumer.length() > 0) {
          String strshown = Common.util_format_PhoneNumber_On_Area(mUser_phonenumer, true, true);
          contactInfofield.setText(strshown);
        } else {
          contactInfofield.setText("");
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 2) {

        listviewseperator.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          // The number is copied into the listener when the row is bound. A later bind that
          // changes mUser_phonenumer does not change what this button dials.
          final String phonenumer = mUser_phonenumer;

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            Common.action_onPhoneNumber(context, phonenumer, 1, "",
                -1);
          }
        });
        Common.util_getPhoneTypeStringById(context,
            mUser_Matched_Item_Type,
            mUser_Matched_Item_Type_Customize_Lable);
        imgDrawable = getDrawableBasedonPhoneType(context,
            mUser_Matched_Item_Type,
            mUser_Matched_Item_Type_Customize_Lable);
        SpannableStringBuilder span = showHighlightedString(
            mUser_phonenumer, 0, indexs,
            RD_Configuration.m_Config_ColorField_Important);
        if (span != null) {
          contactInfofield.setText(span);
        } else {
          contactInfofield.setText(mUser_phonenumer);
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 1
          || matchedtype == 8388608) {
        if (bContactHasNoPhone) {
          actionbutton.setVisibility(View.GONE);
          listviewseperator.setVisibility(View.GONE);
        } else {
          listviewseperator.setVisibility(View.VISIBLE);
          actionbutton
              .setImageDrawable(mcurrentSkinResource
                  .getDrawable(R.drawable.dialbutton));
          actionbutton.setVisibility(View.VISIBLE);
        }
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
            }
            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
              Common.util_useprimaryphone(context, contact, 1, false,RocketDial.mResource);
            } else {
              Common.ask_forNumberListForOperations(context, contact, 1, null, false,RocketDial.mResource);
            }
          }
        });

        // With more than one number, the count is appended. For example, a formatted number "555
        // 0100" and three entries gives "555 0100   (3)".
        if (phonelist != null && phonelist.size() != 0) {
          if (phonelist.size() > 1) {
            if (mUser_phonenumer != null && !mUser_phonenumer.equals("")) {
              imgDrawable = getDrawableBasedonPhoneType(context,
                  mUser_Matched_Item_Type,
                  mUser_Matched_Item_Type_Customize_Lable);
              StringBuffer temp = new StringBuffer();
              String strshown = Common.util_format_PhoneNumber_On_Area(mUser_phonenumer, true, true);
              temp.append(strshown);
              temp.append("   (");
              temp.append(phonelist.size());
              temp.append(")");
              contactInfofield.setText(temp.toString());
            } else {
              // With no matched number, falls back to the first entry's type, label and
              // unformatted data1.
              imgDrawable = getDrawableBasedonPhoneType(context,
                  phonelist.get(0).data2, phonelist.get(0).data3);
              StringBuffer temp = new StringBuffer();
              temp.append(phonelist.get(0).data1);
              temp.append("   (");
              temp.append(phonelist.size());
              temp.append(")");
              contactInfofield.setText(temp.toString());
            }
          } else if (phonelist.size() == 1) {
            imgDrawable = getDrawableBasedonPhoneType(context,
                mUser_Matched_Item_Type,
                mUser_Matched_Item_Type_Customize_Lable);
            StringBuffer temp = new StringBuffer();
            String strshown = Common.util_format_PhoneNumber_On_Area(mUser_phonenumer, true, true);
            temp.append(strshown);
            contactInfofield.setText(temp.toString());
          }
        } else {
          // A contact without any phone entries shows an empty info line.
          contactInfofield.setText("");
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 8
          || matchedtype == 4
          || matchedtype == 64
          || matchedtype == 32
          || matchedtype == 128
          || matchedtype == 512
          || matchedtype == 256) {


        listviewseperator.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
              Common.util_useprimaryphone(context, contact,
                  1, false,RocketDial.mResource);
            } else {
              Common.ask_forNumberListForOperations(context, contact, 1, null, true,RocketDial.mResource);
            }
          }
        });
        String typeshownstr = Common.util_getTypeStringById(context,
            mUser_Matched_Item_Type,
            mUser_Matched_Item_Type_Customize_Lable, matchedtype);

        SpannableStringBuilder span;


        if (typeshownstr != null && !typeshownstr.equals("")) {
          // The offset equals the length of the label prefix, so highlight indexes land inside the
          // data text. For example, label "Home" gives offset 4 + 2 = 6.
          span = showHighlightedString(typeshownstr + ": "
                  + mUser_DataShown_for_Field,
              (typeshownstr.length() + ": ".length()), indexs,
              RD_Configuration.m_Config_ColorField_Important);

        } else {
          span = showHighlightedString(mUser_DataShown_for_Field,
              typeshownstr.length(), indexs,
              RD_Configuration.m_Config_ColorField_Important);
        }

        // If highlighting yields null, the same text is set unstyled.
        if (span != null) {
          contactInfofield.setText(span);
        } else {
          if (typeshownstr != null && !typeshownstr.equals("")) {
            contactInfofield.setText(typeshownstr + ": "
                + mUser_DataShown_for_Field);
          } else {
            contactInfofield.setText(mUser_DataShown_for_Field);
          }
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 131072) {
        imgDrawable = null;
        // bContactHasNoPhone is an instance field, not a local, so setting it here outlives this
        // row and affects the visibility check at the end of later binds.
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);

        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
      } else if (matchedtype == 65536) {
        imgDrawable = null;
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);
        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
        // The raw display name is shown in the extra line only when present; otherwise that line
        // is hidden.
        if (contact.displayname_raw != null) {
          extrainfofield.setText(contact.displayname_raw);

          extrainfofield
              .setTextColor(RD_Configuration.m_Config_ColorField_Important);
          extrainfofield.setVisibility(View.VISIBLE);
        } else {
          extrainfofield.setVisibility(View.GONE);
        }

      } else if (matchedtype == 262144) {
        imgDrawable = null;
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);
        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
      } else if (matchedtype == 268435456) {
        imgDrawable = null;
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);
        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
      } else {
        contactInfofield.setText("");

        contactInfofield.setVisibility(View.VISIBLE);
      }

      // The type icon is hidden whenever no drawable was chosen, which keeps a recycled row from
      // showing the previous item's icon.
      if (imgDrawable == null) {
        phonetypeimg.setVisibility(View.GONE);
      } else {
        phonetypeimg.setVisibility(View.VISIBLE);
        phonetypeimg.setImageDrawable(imgDrawable);
      }

      // Final say on the action button, in this order of precedence: hidden buttons, then no
      // phone, then a non-call item. In any other case the button and separator are forced
      // visible, overriding whatever the branches above chose.
      if (mhidebutton) {
        actionbutton.setVisibility(View.GONE);
        listviewseperator.setVisibility(View.GONE);
      } else if (bContactHasNoPhone) {
        actionbutton.setVisibility(View.GONE);
        listviewseperator.setVisibility(View.GONE);
      } else if (bItemNotCall) {
        actionbutton.setVisibility(View.GONE);
        listviewseperator.setVisibility(View.GONE);
      } else {
        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        listviewseperator.setVisibility(View.VISIBLE);
        actionbutton.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      // Any exception during binding is logged and swallowed, so the row can be left partly
      // filled.
      LogPrint.LogException("SearchItemAdapter", e);
    }
  }

}
