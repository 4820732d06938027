package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	private RDDialPadButtonView button_num1;
	private RDDialPadButtonView button_num2;
	private RDDialPadButtonView button_num3;
	private RDDialPadButtonView button_num4;
	private RDDialPadButtonView button_num5;
	private RDDialPadButtonView button_num6;
	private RDDialPadButtonView button_num7;
	private RDDialPadButtonView button_num8;
	private RDDialPadButtonView button_num9;
	private RDDialPadButtonView button_num10;
	private RDDialPadButtonView button_num11;
	private RDDialPadButtonView button_num12;

	/*
	 * Chooses the letters and text sizes of the dial pad buttons for the
	 * current T9 language and dial pad style.
	 */
	public void initDialPadButtonsBasedonT9Language()
	{
		//Reset the letter TextSize
		float DialPad_LetterTextSize_New = RD_Configuration.mDialpad_EnglishTextSize;
		// Styles 1 and 2 use the side-bar letter size and styles 4 and 5 use it minus 2 (for
		// example 12 becomes 10); every other style keeps the English letter size from the
		// configuration.
		switch(RD_Configuration.m_Config_DialPadStyle)
		{
		case 1:
		case 2:
			DialPad_LetterTextSize_New = RocketDial.mDialpad_EnglishTextSize_WithSideBars;
			break;
		case 4:
		case 5:
			DialPad_LetterTextSize_New = RocketDial.mDialpad_EnglishTextSize_WithSideBars-2;
			break;
		}
		// Every button's letter size is reset first so the language branches below only need to
		// override the buttons they change; a language with no branch ends up with this uniform
		// size.
		button_num1.setLanTextSize(DialPad_LetterTextSize_New);
		button_num2.setLanTextSize(DialPad_LetterTextSize_New);
		button_num3.setLanTextSize(DialPad_LetterTextSize_New);
		button_num4.setLanTextSize(DialPad_LetterTextSize_New);
		button_num5.setLanTextSize(DialPad_LetterTextSize_New);
		button_num6.setLanTextSize(DialPad_LetterTextSize_New);
		button_num7.setLanTextSize(DialPad_LetterTextSize_New);
		button_num8.setLanTextSize(DialPad_LetterTextSize_New);
		button_num9.setLanTextSize(DialPad_LetterTextSize_New);
		
		button_num10.setLanTextSize(DialPad_LetterTextSize_New);
		button_num11.setLanTextSize(DialPad_LetterTextSize_New);
		button_num12.setLanTextSize(DialPad_LetterTextSize_New);
		
		button_num1.setTextSize(DialPad_LetterTextSize_New);
		button_num2.setTextSize(DialPad_LetterTextSize_New);
		button_num3.setTextSize(DialPad_LetterTextSize_New);
		button_num4.setTextSize(DialPad_LetterTextSize_New);
		button_num5.setTextSize(DialPad_LetterTextSize_New);
		button_num6.setTextSize(DialPad_LetterTextSize_New);
		button_num7.setTextSize(DialPad_LetterTextSize_New);
		button_num8.setTextSize(DialPad_LetterTextSize_New);
		button_num9.setTextSize(DialPad_LetterTextSize_New);
		
		// Only buttons 1 to 9 and 12 get the shared main text size here; buttons 10 and 11 keep
		// whatever text size they already had, though their letter size was reset above.
		button_num12.setTextSize(DialPad_LetterTextSize_New);
		
		// Russian
		if(RD_Configuration.m_Config_CurrentT9Language == 2)
		{
			button_num2.setLanText("АБBГ");
			button_num3.setLanText("ДЕЖЗ");
			button_num4.setLanText("ИЙКЛ");
			button_num5.setLanText("МНОП");
			button_num6.setLanText("РСТУ");
			button_num7.setLanText("ФХЦЧ");
			button_num8.setLanText("ШЩЪЫ");
			button_num9.setLanText("ЬЭЮЯ");
			
			// The default case covers every style other than 1, 2, 4 and 5 and uses the largest
			// letter size, 13.
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(9.0f);
				button_num3.setLanTextSize(9.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(9.0f);
				button_num6.setLanTextSize(9.0f);
				button_num7.setLanTextSize(9.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(9.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 17) // Ukrainian
		{
			// Ukrainian uses 10 for both side-bar style groups, unlike Russian which uses 11 and
			// 9, because button 4 holds six letters.
			button_num2.setLanText("АБВГҐ");
			button_num3.setLanText("ДЕЄЖЗ");
			button_num4.setLanText("ІЇИЙКЛ");
			button_num5.setLanText("МНОП");
			button_num6.setLanText("РСТУ");
			button_num7.setLanText("ФХЦЧ");
			button_num8.setLanText("ШЩ");
			button_num9.setLanText("ЬЮЯ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 22) // Japanese
		{
			// Japanese puts a kana on button 1 too, but its size switch covers only buttons 2 to
			// 9, so button 1 keeps the reset letter size.
			button_num1.setLanText("あ");
			button_num2.setLanText("か");
			button_num3.setLanText("さ");
			button_num4.setLanText("た");
			
			button_num5.setLanText("な");
			button_num6.setLanText("は");
			button_num7.setLanText("ま");
			button_num8.setLanText("や");
			button_num9.setLanText("らわ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(12.0f);
				button_num3.setLanTextSize(12.0f);
				button_num4.setLanTextSize(12.0f);
				button_num5.setLanTextSize(12.0f);
				button_num6.setLanTextSize(12.0f);
				button_num7.setLanTextSize(12.0f);
				button_num8.setLanTextSize(12.0f);
				button_num9.setLanTextSize(12.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 6) // Georgian
		{
			button_num2.setLanText("აბგდ");
			button_num3.setLanText("ევზთ");
			button_num4.setLanText("იკლმ");
			button_num5.setLanText("ნოპჟ");
			button_num6.setLanText("რსტუ");
			button_num7.setLanText("ფქღყ");
			button_num8.setLanText("შჩცძ");
			button_num9.setLanText("წჭხჯჰ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			case 4:
			case 5:
				button_num2.setLanTextSize(9.0f);
				button_num3.setLanTextSize(9.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(9.0f);
				button_num6.setLanTextSize(9.0f);
				button_num7.setLanTextSize(9.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(9.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 8) // Hungarian
		{
			button_num2.setLanText("AÁBC");
			button_num3.setLanText("DEÉF");
			button_num4.setLanText("GHIÍ");
			// Buttons 5, 7 and 9 reuse the English letter groups from string resources, while the
			// other buttons show accented Hungarian groups as literal text.
			button_num5.setLanText(R.string.english_jkl);
			button_num6.setLanText("ÓÖŐ");
			button_num7.setLanText(R.string.english_pqrs);
			button_num8.setLanText("ÚÜŰ");
			button_num9.setLanText(R.string.english_wxyz);
			
			// Hungarian, Hebrew and Greek use one size for all side-bar styles 1, 2, 4 and 5 and
			// the larger 13 only for other styles.
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num2.setLanTextSize(11.0f);
				button_num3.setLanTextSize(11.0f);
				button_num4.setLanTextSize(11.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(11.0f);
				button_num9.setLanTextSize(11.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 18) // Arabic
		{
			// The letters are separated by spaces, so the string lengths here include those
			// spaces.
			button_num2.setLanText("ب ت ة ث");
			button_num3.setLanText("ا أ إ");
			button_num4.setLanText("س ش ص ض");
			button_num5.setLanText("د ذ ر ز");
			button_num6.setLanText("ج ح خ");
			button_num7.setLanText("ن ه و ي ى");
			button_num8.setLanText("ف ق ك ل م");
			button_num9.setLanText("ط ظ ع غ");
			
			// Arabic sizes all twelve buttons; in the side-bar styles button 4 drops to 7 and
			// button 8 to 9 to fit their longer groups.
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(7.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			default:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 19) // Persian
		{
			// Persian and Traditional Chinese explicitly blank buttons 1 and 10 to 12 so letters
			// from a previously shown language do not remain there.
			button_num1.setLanText("");
			// The embedded newline splits the letters across two lines on the button, which is why
			// this branch uses smaller letter sizes on the fuller buttons.
			button_num2.setLanText("ب" + "\n" +
					" پ ت ث ۲");
			button_num3.setLanText("ا أ إ آ" + "\n" +
					" ي ؤ ئ ء ۳");
			button_num4.setLanText("س" + "\n" +
					" ش ص ض ۴");
			button_num5.setLanText("د ذ " + "\n" +
					"ر ز ژ ۵");
			button_num6.setLanText("ج " + "\n" +"چ ح خ ۶");
			button_num7.setLanText("ن " + "\n" +"و ه ی ۷");
			button_num8.setLanText("ف ق ک گ" + "\n" +" ل م ۸");
			button_num9.setLanText("ط ظ " + "\n" +"ع غ ۹");
			button_num10.setLanText("");
			button_num11.setLanText("");
			button_num12.setLanText("");
			
			// All three style groups here set the same sizes; buttons 3, 4 and 8 are smaller
			// because they carry the most characters.
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num1.setLanTextSize(11.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(8.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(11.0f);
				button_num10.setLanTextSize(11.0f);
				button_num11.setLanTextSize(11.0f);
				button_num12.setLanTextSize(11.0f);
				break;
			case 4:
			case 5:
				button_num1.setLanTextSize(11.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(8.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(11.0f);
				button_num10.setLanTextSize(11.0f);
				button_num11.setLanTextSize(11.0f);
				button_num12.setLanTextSize(11.0f);
				break;
			default:
				button_num1.setLanTextSize(11.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(8.0f);
				button_num4.setLanTextSize(9.0f);
				button_num5.setLanTextSize(11.0f);
				button_num6.setLanTextSize(11.0f);
				button_num7.setLanTextSize(11.0f);
				button_num8.setLanTextSize(9.0f);
				button_num9.setLanTextSize(11.0f);
				button_num10.setLanTextSize(11.0f);
				button_num11.setLanTextSize(11.0f);
				button_num12.setLanTextSize(11.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 7) // Hebrew
		{
			button_num2.setLanText("דהו");
			button_num3.setLanText("אבג");
			button_num4.setLanText("מםנן");
			button_num5.setLanText("יכךל");
			button_num6.setLanText("זחט");
			button_num7.setLanText("רשת");
			button_num8.setLanText("צץק");
			button_num9.setLanText("סעפף");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num2.setLanTextSize(12.0f);
				button_num3.setLanTextSize(12.0f);
				button_num4.setLanTextSize(12.0f);
				button_num5.setLanTextSize(12.0f);
				button_num6.setLanTextSize(12.0f);
				button_num7.setLanTextSize(12.0f);
				button_num8.setLanTextSize(12.0f);
				button_num9.setLanTextSize(12.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 21) // Korean
		{
			// Korean sets letters on buttons 1 to 9 but has no size switch, so these buttons keep
			// the letter size chosen at the top of the method.
			button_num1.setLanText("ㄱㅋ");
			button_num2.setLanText("ㄴ");
			button_num3.setLanText("ㄷㅌ");
			button_num4.setLanText("ㄹ");
			button_num5.setLanText("ㅁ");
			button_num6.setLanText("ㅂㅍ");
			button_num7.setLanText("ㅅ");
			button_num8.setLanText("ㅇㅎ");
			button_num9.setLanText("ㅈㅊ");
		}else if(RD_Configuration.m_Config_CurrentT9Language == 9) // Greek
		{
			button_num2.setLanText("ΑΆΒΓ");
			button_num3.setLanText("ΔΕΈΖ");
			button_num4.setLanText("ΗΉΘΙΊΪ");
			button_num5.setLanText("ΚΛΜ");
			button_num6.setLanText("ΝΞΟΌ");
			button_num7.setLanText("ΠΡΣ");
			button_num8.setLanText("ΤΥΎΫΦ");
			button_num9.setLanText("ΧΨΩΏ");
			
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
			case 4:
			case 5:
				button_num2.setLanTextSize(12.0f);
				button_num3.setLanTextSize(12.0f);
				button_num4.setLanTextSize(12.0f);
				button_num5.setLanTextSize(12.0f);
				button_num6.setLanTextSize(12.0f);
				button_num7.setLanTextSize(12.0f);
				button_num8.setLanTextSize(12.0f);
				button_num9.setLanTextSize(12.0f);
				break;
			default:
				button_num2.setLanTextSize(13.0f);
				button_num3.setLanTextSize(13.0f);
				button_num4.setLanTextSize(13.0f);
				button_num5.setLanTextSize(13.0f);
				button_num6.setLanTextSize(13.0f);
				button_num7.setLanTextSize(13.0f);
				button_num8.setLanTextSize(13.0f);
				button_num9.setLanTextSize(13.0f);
				break;
			}
		}else if(RD_Configuration.m_Config_CurrentT9Language == 3) // Traditional Chinese
		{
			// Logs which branch ran, so the configured language value can be traced when letters
			// look wrong.
			LogPrint.LogOut("RocketDial.DialPad", "mCurrentT9Language == RocketDial.FLAG_LANG_TRA_CHINESE");
			// Traditional Chinese blanks the unused buttons and sizes all twelve, with style 4 and
			// 5 dropping to 7 because several buttons hold two lines.
			button_num1.setLanText("");
			button_num2.setLanText("ㄅㄔㄘㄚ" + "\n" +
					"ㄞㄢㄤㄠ");
			button_num3.setLanText("ㄈㄉ乜ㄥ" + "\n" +
					"ㄦㄜㄟㄣ");
			button_num4.setLanText("ㄍㄏ");
			button_num5.setLanText("ㄌㄎㄐ");
			button_num6.setLanText("ㄇㄋㄛ" + "\n" +
					"ㄡ");
			button_num7.setLanText("ㄆㄑㄕ" + "\n" +
					"ㄖㄙ");
			button_num8.setLanText("ㄊ");
			button_num9.setLanText("ㄒㄓㄗ" + "\n"+
					"ㄧㄨㄩ");
			button_num10.setLanText("");
			button_num11.setLanText("");
			button_num12.setLanText("");
			switch(RD_Configuration.m_Config_DialPadStyle)
			{
			case 1:
			case 2:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			case 4:
			case 5:
				button_num1.setLanTextSize(7.0f);
				button_num2.setLanTextSize(7.0f);
				button_num3.setLanTextSize(7.0f);
				button_num4.setLanTextSize(7.0f);
				button_num5.setLanTextSize(7.0f);
				button_num6.setLanTextSize(7.0f);
				button_num7.setLanTextSize(7.0f);
				button_num8.setLanTextSize(7.0f);
				button_num9.setLanTextSize(7.0f);
				button_num10.setLanTextSize(7.0f);
				button_num11.setLanTextSize(7.0f);
				button_num12.setLanTextSize(7.0f);
				break;
			default:
				button_num1.setLanTextSize(10.0f);
				button_num2.setLanTextSize(10.0f);
				button_num3.setLanTextSize(10.0f);
				button_num4.setLanTextSize(10.0f);
				button_num5.setLanTextSize(10.0f);
				button_num6.setLanTextSize(10.0f);
				button_num7.setLanTextSize(10.0f);
				button_num8.setLanTextSize(10.0f);
				button_num9.setLanTextSize(10.0f);
				button_num10.setLanTextSize(10.0f);
				button_num11.setLanTextSize(10.0f);
				button_num12.setLanTextSize(10.0f);
				break;
			}
		}
	}
	
}
