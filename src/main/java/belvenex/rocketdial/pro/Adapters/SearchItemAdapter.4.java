package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@TargetApi(11)
public class SearchItemAdapter extends ListAdapterInterface implements IContactAdapter, Filterable
{

    ArrayList<Contact> data;

    private String mUser_contactname;
    private ArrayList<ContactField> phonelist;

    private boolean mshowsectionheader;
    private boolean mhidebutton;
    private int mCurrentFilter;
    private int mSecondLineInfoForNoneFileterMode;
    private RD_Skin_Resource mcurrentSkinResource;

    private Context context;
    private LayoutInflater mInflater;

    private ContactScreenTab.OnCallListener mOnCallListener;

    class ViewHolder
    {
        TextView contactName, contactinfo, extrainfofield;
        ImageView mbadge, listviewseperator, phonetypeimg;
        ImageButton contactlistitem_settingmenubutton, actionbutton;
        public long contactId;
        public int callid;
        CheckBox checkbox;
    }

    class HeaderViewHolder
    {
        TextView searchitem_title;
    }

    /**
     * Builds or reuses the header row for a position. A recycled view without a tag is inflated
     * again, because the tag holds the view holder.
     */
    private View
    getHeaderEntryView(int position, View convertview, ViewGroup parent)
    {
        HeaderViewHolder holder;
        if (convertview == null || convertview.getTag() == null)
        {
            convertview = mInflater.inflate(R.layout.checkbox_itemsearchlist_header, parent, false);
            holder = new HeaderViewHolder();
            holder.searchitem_title = (TextView) convertview.findViewById(R.id.searchitem_title);
            convertview.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) convertview.getTag();
        }

        // Positions past the end of the list return the row without binding, so it keeps whatever
        // the recycled view last showed.
        if(data == null || (position > data.size()) )
            return convertview;

        try
        {
            TextView searchitem_title = holder.searchitem_title;

            Contact map;
            if (data != null && data.size() >= position )
            {
                map = data.get(position);

                // Header text is shown only when section headers are enabled and the item is a
                // header; otherwise the title is hidden.
                if(mshowsectionheader)
                {
                    if(map.isHeader)
                    {
                        // Only the hidden branches change visibility, so a recycled title hidden
                        // earlier stays hidden when it later shows a header.
                        searchitem_title.setText(map.headerName);
                        searchitem_title.setTextColor(RD_Configuration.mListViewHeader_Color);
                        searchitem_title.setBackgroundDrawable(mcurrentSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource));
                        searchitem_title.setGravity(Gravity.CENTER);
                    }
                    else
                    {
                        searchitem_title.setVisibility(View.GONE);
                    }
                }
                else
                {
                    searchitem_title.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("SearchItemAdapter", e);
        }
        return convertview;
    }

    /**
     * Binds a contact row outside search mode: name, extra line, second info line, phone type icon
     * and call button. It reads several shared configuration flags, so the result changes when
     * they change.
     */
    private void
    InitializeOn_NonSearchMode(final Contact map, int thismatchedtype, ViewHolder holder)
    {
        TextView contactInfoField = holder.contactinfo;
        TextView contactName = holder.contactName;
        ImageButton actionbutton = holder.actionbutton;
        ImageView listviewseperator = holder.listviewseperator;

        TextView extrainfofield = holder.extrainfofield;
        ImageView phonetypeimg = holder.phonetypeimg;

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);

        // The dial image is set first so a recycled row never keeps an image set for an earlier
        // item.
        actionbutton.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.dialbutton)); // by default

        mUser_contactname = map.displayname;
        // Shadow is added only when enabled and is never removed here, so a recycled row keeps an
        // earlier shadow if the setting is later turned off.
        if (RD_Configuration.b_Config_EnableTextShadow)
            contactName.setShadowLayer(10, 1, 2, Color.BLACK);

        contactName.setText(mUser_contactname);

        String displaystr = null;

        Drawable imgDrawable = null;
        // A favorite of contact type 1 with a stored number hides the extra line here; the same
        // condition later replaces the info text and the call button target, so all three checks
        // must stay in step.
        if (map.contacttype == 1 && map.favoritephonenumber != null)
        {
            // for one to one fav., hide the extra info.
            extrainfofield.setVisibility(View.GONE);
        }
        else if (RD_Configuration.b_Config_ShowCompanyInContactItem)
        {
            // With filter 0 and the primary phone turned off, the second line may already show
            // company details, so the extra field is hidden to avoid showing the company twice.
            if(mCurrentFilter == 0 && RD_Configuration.b_Config_ShowPrimaryPhoneInContactItem == false)
            {
                extrainfofield.setVisibility(View.GONE);
            }
            else if (mCurrentFilter == 2)
            {
                extrainfofield.setVisibility(View.GONE);
            }
            else
            {
                // Only the first company entry is shown on the extra line.
                ArrayList<ContactField> companylist = map.companyinfolist;
                if (companylist != null && companylist.size() > 0)
                {
                    extrainfofield.setVisibility(View.VISIBLE);
                    extrainfofield.setText(companylist.get(0).formatedorginfo);
                }
                else
                    extrainfofield.setVisibility(View.GONE);
            }
        }
        else
        {
            extrainfofield.setVisibility(View.GONE);
        }

        StringBuffer mstrtoshow = new StringBuffer("");

        switch (mCurrentFilter)
        {
            case 0:
            {
                // With no field filter, mSecondLineInfoForNoneFileterMode selects the line
                // instead: 12 shows the phonetic name, 11 the first nickname, and any other value
                // falls back to the primary phone or the company, as the configuration allows.
                switch (mSecondLineInfoForNoneFileterMode)
                {
                    case 12:
                        LogPrint.LogOut("SearchItemAdapter", "mSecondLineInfoForNoneFileterMode = FILTER_WITH_PHONETICNAME ");
                        if (map.phoneticname != null)
                            mstrtoshow.append(map.phoneticname);

                        displaystr = mstrtoshow.toString();
                        LogPrint.LogOut("SearchItemAdapter", "display str = " + displaystr);
                        break;

                    case 11:
                    {
                        LogPrint.LogOut("SearchItemAdapter", "mSecondLineInfoForNoneFileterMode = NICK NAME ");

                        ArrayList<ContactField> nicknamelist = map.nicknamelist;
                        if (nicknamelist != null && nicknamelist.size() > 0)
                        {
                            ContactField item = nicknamelist.get(0);

                            if (item.data1 != null)
                                mstrtoshow.append(item.data1);

                            if (nicknamelist.size() > 1)
                            {
                                mstrtoshow.append("   (");
                                mstrtoshow.append(nicknamelist.size());
                                mstrtoshow.append(")");
                            }
                        }

                        displaystr = mstrtoshow.toString();
                        LogPrint.LogOut("SearchItemAdapter", "display str = " + displaystr);
                    }
                    break;
                    default:
                        // The primary phone takes precedence over the company when both settings
                        // are on.
                        if (RD_Configuration.b_Config_ShowPrimaryPhoneInContactItem)
                        {
                            ContactField item = Common.util_getPrimaryOrFirstPhoneNumberString(context, map);
                            if (item != null)
                            {
                                imgDrawable = getDrawableBasedonPhoneType(context, item.data2, item.data3);
                                mstrtoshow.append(item.phonenumber_formated);

                                // The count counts all phone numbers of the contact, including the
                                // one shown.
                                if (map.phonenumberlist != null && map.phonenumberlist.size() > 1)
                                {
                                    mstrtoshow.append("    (");
                                    mstrtoshow.append(map.phonenumberlist.size());
                                    mstrtoshow.append(")");
                                }
                            }
                        }
                        else if (RD_Configuration.b_Config_ShowCompanyInContactItem)
                        {
                            ArrayList<ContactField> companylist = map.companyinfolist;
                            if (companylist != null && companylist.size() > 0)
                            {
                                ContactField item = companylist.get(0);

                                String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 16);
                                if (typeshown != null && !typeshown.equals(""))
                                {
                                    mstrtoshow.append(typeshown);
                                    mstrtoshow.append(" : ");
                                }

                                if (item.data1 != null && !item.data1.equals(""))
                                    mstrtoshow.append(item.data1);

                                // The comma is added only when both the company name and the title
                                // are non-empty, so a title alone shows without a leading comma.
                                if (item.data1 != null && !item.data1.equals("") && item.title != null && !item.title.equals(""))
                                    mstrtoshow.append(", ");

                                if (item.title != null && !item.title.equals(""))
                                    mstrtoshow.append(item.title);

                                if (companylist.size() > 1)
                                {
                                    mstrtoshow.append("    (");
                                    mstrtoshow.append(companylist.size());
                                    mstrtoshow.append(")");
                                }
                            }
                        }
                        else
                        {
                            // This empty string is overwritten just below, because mstrtoshow is
                            // never null; the line ends up empty either way.
                            displaystr = "";
                        }

                        if (mstrtoshow != null)
                            displaystr = mstrtoshow.toString();
                        break;
                } // switch

            } // case

            break;

            case 1:
            {
                ArrayList<ContactField> addresslist = map.addressinfolist;
                if (addresslist != null && addresslist.size() > 0)
                {
                    ContactField item = addresslist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 8);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        mstrtoshow.append(typeshown);
                        mstrtoshow.append(" : ");
                    }
                    if (item.data1 != null)
                    {
                        mstrtoshow.append(item.data1);
                    }
                    if (addresslist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(addresslist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 2:
            {
                ArrayList<ContactField> companylist = map.companyinfolist;
                if (companylist != null && companylist.size() > 0)
                {
                    ContactField item = companylist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 16);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        mstrtoshow.append(typeshown);
                        mstrtoshow.append(" : ");
                    }

                    if (item.data1 != null)
                        mstrtoshow.append(item.data1);

                    // Unlike the unfiltered company path, this case checks only for null, so an
                    // empty name next to a title still gives a leading ", ".
                    if (item.data1 != null && item.title != null)
                        mstrtoshow.append(", ");

                    if (item.title != null)
                        mstrtoshow.append(item.title);

                    if (companylist.size() > 1)
                    {
                        mstrtoshow.append("    (");
                        mstrtoshow.append(companylist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 3:
            {
                ArrayList<ContactField> emaillist = map.emailinfolist;
                if (emaillist != null && emaillist.size() > 0)
                {
                    ContactField item = emaillist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 4);
                    if (typeshown != null && !typeshown.equals(""))
                        mstrtoshow.append(typeshown + " : ");

                    if (item.data1 != null)
                        mstrtoshow.append(item.data1);

                    // more than 1
                    if (emaillist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(emaillist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 4:
            {
                ArrayList<ContactField> eventlist = map.eventinfolist;
                if (eventlist != null && eventlist.size() > 0)
                {
                    ContactField item = eventlist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 512);
                    if (typeshown != null && !typeshown.equals(""))
                        mstrtoshow.append(typeshown + " : ");

                    // format the event date as per the configured date format
                    if (item.data1 != null)
                    {
                        String shown = item.data1;
                        Date event_time = null;
                        // Stored event dates are parsed as year-month-day; if parsing fails the
                        // raw stored text is shown unchanged.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                        if (item.data1 != null)
                        {
                            try
                            {
                                event_time = format.parse(item.data1);
                            }
                            catch (ParseException e)
                            {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }

                        // an unparsable date is shown as stored
                        if (event_time != null)
                        {
                            // The call log date format setting is reused for events. Codes "1" to
                            // "5" choose a pattern, so 2024-03-07 shows as "07.03.2024" for "2" or
                            // "03/07/2024" for "3"; any other code or null keeps the stored text.
                            if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("1"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("2"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("3"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("4"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("5"))
                            {
                                // "MMM" gives a month name in the default locale, so this form
                                // changes with the device language.
                                SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy");
                                shown = sfd.format(event_time);
                            }
                        }

                        mstrtoshow.append(shown);
                    }

                    // more than 1
                    if (eventlist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(eventlist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 5:
            {
                ArrayList<ContactField> imlist = map.IMinfolist;
                if (imlist != null && imlist.size() > 0)
                {
                    ContactField item = imlist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 256);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        mstrtoshow.append(typeshown);
                        mstrtoshow.append(" : ");
                    }

                    if (item.data1 != null)
                        mstrtoshow.append(item.data1);

                    if (imlist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(imlist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 6:
            {
                // Cases 6, 7 and 9 build into their own buffers, so mstrtoshow stays empty for
                // them; only the local buffer reaches displaystr.
                StringBuffer strtoshow_nickname = new StringBuffer("");

                ArrayList<ContactField> nicknamelist = map.nicknamelist;
                if (nicknamelist != null && nicknamelist.size() > 0)
                {
                    ContactField item = nicknamelist.get(0);
                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 32);
                    if (typeshown != null && !typeshown.equals(""))
                        strtoshow_nickname.append(typeshown + " : ");

                    if (item.data1 != null)
                        strtoshow_nickname.append(item.data1);

                    if (nicknamelist.size() > 1)
                    {
                        strtoshow_nickname.append("   (");
                        strtoshow_nickname.append(nicknamelist.size());
                        strtoshow_nickname.append(")");
                    }
                }

                displaystr = strtoshow_nickname.toString();
            }
            break;

            case 7:
            {
                StringBuffer strtoshow_notes = new StringBuffer("");

                ArrayList<ContactField> notelist = map.notesinfolist;
                if (notelist != null && notelist.size() > 0)
                {
                    ContactField item = notelist.get(0);

                    if (item.data1 != null)
                        strtoshow_notes.append(item.data1);

                    if (notelist.size() > 1)
                    {
                        strtoshow_notes.append("   (");
                        strtoshow_notes.append(notelist.size());
                        strtoshow_notes.append(")");
                    }
                }

                displaystr = strtoshow_notes.toString();
            }
            break;

            case 9:
            {
                StringBuffer strtoshow_website = new StringBuffer("");

                ArrayList<ContactField> websitelist = map.websiteinfolist;
                if (websitelist != null && websitelist.size() > 0)
                {
                    ContactField item = websitelist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 128);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        strtoshow_website.append(typeshown);
                        strtoshow_website.append(" : ");
                    }

                    if (item.data1 != null)
                        strtoshow_website.append(item.data1);

                    if (websitelist.size() > 1)
                    {
                        strtoshow_website.append("   (");
                        strtoshow_website.append(websitelist.size());
                        strtoshow_website.append(")");
                    }
                }

                displaystr = strtoshow_website.toString();
            }
            break;

            // Filter 8 shows the primary phone when that setting is on and otherwise the first
            // company entry, without checking whether company display is enabled.
            case 8:
            {
                if (RD_Configuration.b_Config_ShowPrimaryPhoneInContactItem)
                {
                    ContactField item = Common.util_getPrimaryOrFirstPhoneNumberString(context, map);

                    if (item != null)
                    {
                        imgDrawable = getDrawableBasedonPhoneType(context, item.data2, item.data3);
                        mstrtoshow.append(item.phonenumber_formated);

                        if (map.phonenumberlist != null && map.phonenumberlist.size() > 1)
                        {
                            mstrtoshow.append("    (");
                            mstrtoshow.append(map.phonenumberlist.size());
                            mstrtoshow.append(")");
                        }
                    }
                }
                else
                {
                    ArrayList<ContactField> companylist = map.companyinfolist;
                    if (companylist != null && companylist.size() > 0)
                    {
                        ContactField item = companylist.get(0);

                        String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 16);
                        if (typeshown != null && !typeshown.equals(""))
                        {
                            mstrtoshow.append(typeshown);
                            mstrtoshow.append(" : ");
                        }

                        if (item.data1 != null && !item.data1.equals(""))
                            mstrtoshow.append(item.data1);

                        if (item.data1 != null && !item.data1.equals("") && item.title != null && !item.title.equals(""))
                            mstrtoshow.append(", ");

                        // The title here is appended whenever it is non-null, even when empty,
                        // while the comma above needs both parts non-empty.
                        if (item.title != null)
                            mstrtoshow.append(item.title);

                        if (companylist.size() > 1)
                        {
                            mstrtoshow.append("    (");
                            mstrtoshow.append(companylist.size());
                            mstrtoshow.append(")");
                        }
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            default:
                LogPrint.LogOut("SearchItemAdapter", "Unrecognized FILTER");
                break;

        }

        // Only the primary-phone paths set imgDrawable, so every other filter and second-line mode
        // hides the phone type icon. A phone type of -1 also yields null and hides it.
        if (imgDrawable == null)
        {
            phonetypeimg.setVisibility(View.GONE);
        }
        else
        {
            phonetypeimg.setVisibility(View.VISIBLE);
            phonetypeimg.setImageDrawable(imgDrawable);
        }

        if (map.contacttype == 1 && map.favoritephonenumber != null)
        {
            // A one-to-one favorite always shows its stored favorite number on the second line,
            // whatever the filter built above, so the text computed by the switch is discarded for
            // it.
            displaystr = map.favoritephonenumber;
        }

        // list item views are recycled, so the action button, separator and
        // info field are reset for each item
        actionbutton.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.VISIBLE);

        contactInfoField.setVisibility(View.VISIBLE);
        contactInfoField.setText(displaystr);

        // call button, unless hidden
        if (mhidebutton == false)
        {
            if (map.contacttype == 1 && map.favoritephonenumber != null)
            {
                actionbutton.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.dialbutton));
                actionbutton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The favorite's own number is dialled directly, skipping the number
                        // picker; -1 is passed through unchanged.
                        Common.OP_dialnumberdirectly(context, map.favoritephonenumber, -1);

                        // The listener runs after the dial call here but before it in the general
                        // branch below; keep that order in mind if the listener depends on the
                        // call having started.
                        if (mOnCallListener != null)
                            mOnCallListener.onCallButtonCalled();
                    }
                });

                actionbutton.setVisibility(View.VISIBLE);
                listviewseperator.setVisibility(View.VISIBLE);
            }
            else
            {
                // The phone list is kept in a field, so it holds the list of the last item bound
                // rather than of any one row.
                phonelist = map.phonenumberlist;
                // A contact with no phone numbers gets no call button or separator, because
                // nothing could be dialled.
                if (phonelist == null || phonelist.size() == 0)
                {
                    actionbutton.setVisibility(View.GONE);
                    listviewseperator.setVisibility(View.GONE);
                }
                else
                {
                    actionbutton.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.dialbutton));
                    actionbutton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (mOnCallListener != null)
                                mOnCallListener.onCallButtonCalled();

                            // The configuration decides whether a tap dials the primary number at
                            // once or first asks the user to pick one of the contact's numbers.
                            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey)
                            {
                                Common.util_useprimaryphone(context, map, 1, false, RocketDial.mResource);
                            }
                            else
                            {
                                Common.ask_forNumberListForOperations(context, map, 1, null, false, RocketDial.mResource);
                            }
                        }
                    });

                    actionbutton.setVisibility(View.VISIBLE);
                    listviewseperator.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            actionbutton.setVisibility(View.GONE);
            listviewseperator.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an Android phone type to an icon from the current skin. A type of -1 means no icon;
     * unknown types and several listed ones use the generic info icon. The label argument is not
     * used.
     */
    private Drawable
    getDrawableBasedonPhoneType(Context context, int phonetype, String label)
    {
        Drawable ret;
        // The -1 test must stay before the switch, because the default branch would otherwise give
        // -1 the info icon and show it.
        if (-1 != phonetype)
        {
            switch (phonetype)
            {
                // CUSTOM
                case 0:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                // HOME
                case 1:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.home);
                    break;

                // MOBILE
                case 2:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.mobile);
                    break;

                // WORK
                case 3:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.work);
                    break;

                // FAX_HOME
                case 5:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.fax);
                    break;

                // OTHER
                case 7:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                // CALLBACK
                case 8:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                // CAR
                case 9:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.auto);
                    break;

                // COMPANY_MAIN
                case 10:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.companymain);
                    break;

                // WORK_MOBILE
                case 17:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.workmobile);
                    break;

                // WORK_PAGER
                case 18:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                default:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

            }
        }
        else
        {
            ret = null;
        }

        return ret;
    }
}
