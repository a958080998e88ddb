/*
 * Holds the program's user-interface strings, addressed by the TXT_ index constants. The
 * constructor sizes the shared static text array, loadTexts fills it from a locale-specific
 * resource with an English fallback, and getString looks entries up by index. loadTexts must run
 * after construction and before getString, or lookups return null. Because text is static, every
 * instance shares it, and constructing another Language replaces the array with an empty one.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class Language
{
	PhotoEditorMIDlet midlet;
	/**
	 * Counter bumped by every TXT_ initializer below. Static initializers run in source order, so
	 * this must stay above them and start at zero.
	 */
	static int stringIndex = 0;
	public static String[] text = null;

    /**
     * Constants take consecutive indexes, TXT_BACK = 0 through TXT_CORE_MATRIX = 95, leaving
     * stringIndex at 96. Inserting a constant shifts every later index, so the .lang files need a
     * string at the same position.
     */
    public static int TXT_BACK	= stringIndex++;
    public static int TXT_CANCEL= stringIndex++;
    public static int TXT_ADD_TEXT= stringIndex++;
    public static int TXT_SAVE = stringIndex++;
    public static int TXT_DEFAULT= stringIndex++;
    public static int TXT_TO_SITE = stringIndex++;
    public static int TXT_GET_HEAP= stringIndex++;
    public static int TXT_CLEAR_HEAP = stringIndex++;
    public static int TXT_PIC_FOLDER= stringIndex++;
    public static int TXT_ICON_FOLDER= stringIndex++;
    public static int TXT_FRAME_FOLDER= stringIndex++;
    public static int TXT_SAVED_FOLDER= stringIndex++;
    public static int TXT_TITLE_SETTINGS_FORM= stringIndex++;
    public static int TXT_SETTING_INFO= stringIndex++;
    public static int TXT_TITLE_ABOUT_FORM= stringIndex++;
    public static int TXT_TITLE_HEAP_CONTROL_FORM = stringIndex++;
    public static int TXT_HEAP_TOTAL= stringIndex++;
    public static int TXT_HEAP_FREE= stringIndex++;
    public static int TXT_HEAP_GETTING= stringIndex++;
    public static int TXT_ENTRY_TEXT= stringIndex++;
    public static int TXT_TITLE_TEXT_FORM= stringIndex++;
    public static int TXT_FONT_SIZE= stringIndex++;
    public static int TXT_FONT_SMALL= stringIndex++;
    public static int TXT_FONT_MEDIUM= stringIndex++;
    public static int TXT_FONT_LARGE= stringIndex++;
    public static int TXT_FONT_STYLE= stringIndex++;
    public static int TXT_FONT_BOLD= stringIndex++;
    public static int TXT_FONT_ITALIC= stringIndex++;
    public static int TXT_FONT_UNDERLINED= stringIndex++;
    public static int TXT_MENU_INTERFACE= stringIndex++;
    public static int TXT_MENU_ADD= stringIndex++;
    public static int TXT_MENU_EFFECTS= stringIndex++;
    public static int TXT_MENU_OPEN_NEW= stringIndex++;
    public static int TXT_MENU_SAVE_PIC= stringIndex++;
    public static int TXT_MENU_TOOLS= stringIndex++;
    public static int TXT_MENU_ADD_ICON= stringIndex++;
    public static int TXT_MENU_ADD_FRAME= stringIndex++;
    public static int TXT_MENU_ADD_TEXT= stringIndex++;
    public static int TXT_MENU_GRAY_SCALE= stringIndex++;
    public static int TXT_MENU_INVERT_COLOURS= stringIndex++;
    public static int TXT_MENU_SEPIA= stringIndex++;
    public static int TXT_MENU_SOFTEN= stringIndex++;
    public static int TXT_MENU_EMBOSS= stringIndex++;
    public static int TXT_MENU_STATIC= stringIndex++;
    public static int TXT_MENU_ADJUST= stringIndex++;
    public static int TXT_MENU_SETTINGS= stringIndex++;
    public static int TXT_MENU_ABOUT= stringIndex++;
    public static int TXT_MENU_EXIT= stringIndex++;
    public static int TXT_MENU_HEAP_CONTROL = stringIndex++;
    public static int TXT_MENU_ROTATE_90_LEFT= stringIndex++;
    public static int TXT_MENU_ROTATE_90_RIGHT= stringIndex++;
    public static int TXT_MENU_ROTATE_180= stringIndex++;
    public static int TXT_MENU_FLIP_HORIZONTAL= stringIndex++;
    public static int TXT_MENU_FLIP_VERTICAL= stringIndex++;
    public static int TXT_MENU_ROTATE_PICTURE= stringIndex++;
    public static int TXT_MENU_RESIZE_PICTURE= stringIndex++;
    public static int TXT_MENU_LENS= stringIndex++;
    public static int TXT_MENU_CORE= stringIndex++;
    public static int TXT_MENU_EDIT = stringIndex++;
    public static int TXT_MENU_MARK = stringIndex++;
    public static int TXT_MENU_COPY = stringIndex++;
    public static int TXT_MENU_PASTE = stringIndex++;
    public static int TXT_MENU_CLEAR_BUF = stringIndex++;
    public static int TXT_MENU_CLIP = stringIndex++;
    public static int TXT_MENU_CUT = stringIndex++;
    public static int TXT_MENU_SAVE_TO_JPEG = stringIndex++;
    public static int TXT_MENU_SAVE_TO_BMP = stringIndex++;
    public static int TXT_LS_SELECT= stringIndex++;
    public static int TXT_RS_CANCEL= stringIndex++;
    public static int TXT_LS_DRAW = stringIndex++;
    public static int TXT_RS_MENU = stringIndex++;
    public static int TXT_TITLE_RESIZE_PIC_FORM= stringIndex++;
    public static int TXT_RESIZE_SAVE= stringIndex++;
    public static int TXT_RESIZE_BACK= stringIndex++;
    public static int TXT_RESIZE_WIDTH= stringIndex++;
    public static int TXT_RESIZE_HEIGHT= stringIndex++;
    public static int TXT_RESIZE_OPTIONS= stringIndex++;
    public static int TXT_RESIZE_KEEP_ASPECT= stringIndex++;
    public static int TXT_RESIZE_HQ= stringIndex++;
    public static int TXT_ADJUST_SATURATION= stringIndex++;
    public static int TXT_ADJUST_TITLE= stringIndex++;
    public static int TXT_ADJUST_OK= stringIndex++;
    public static int TXT_ADJUST_CANCEL= stringIndex++;
    public static int TXT_ADJUST_CONTRAST= stringIndex++;
    public static int TXT_ADJUST_BRIGHTNESS= stringIndex++;
    public static int TXT_ADJUST_ALPHA= stringIndex++;
    public static int TXT_ADJUST_HISTOGRAM= stringIndex++;
    public static int TXT_ADJUST_RANGE_WHITE= stringIndex++;
    public static int TXT_ADJUST_RANGE_BLACK= stringIndex++;
    public static int TXT_ADJUST_ROTATE = stringIndex++;
    public static int TXT_ADJUST_INVERS = stringIndex++;
    public static int TXT_TITLE_CORE_FORM = stringIndex++;
    public static int TXT_CORE_SAVE = stringIndex++;
    public static int TXT_CORE_BACK = stringIndex++;
    public static int TXT_CORE_SET = stringIndex++;
    public static int TXT_CORE_MATRIX = stringIndex++;


    public Language(PhotoEditorMIDlet midlet)
	{
		this.midlet=midlet;
		// Class initialization is finished by now, so stringIndex equals the constant count and
		// the array gets one slot per string.
		text = new String[stringIndex];
	}

	public void loadTexts()
	{
        DataInputStream is = null;
        InputStream ins = null;
        try
        {
            // The locale string is used as-is in the resource name: for example "de" gives
            // "/lang/psm_de.lang".
            String lang = System.getProperty("microedition.locale");
			int i;
            if(lang == null)
            {
                // With no locale reported, English is assumed.
                lang = "en";
            }

            ins = midlet.getClass().getResourceAsStream("/lang/psm_"+lang+".lang");

            if(ins == null)
            {
                // When no file exists for the locale, the English file is used instead.
                ins = midlet.getClass().getResourceAsStream("/lang/psm_en.lang");
            }

            // If both lookups returned null, ins is still null here. The first readUTF below then
            // throws, and the outer catch handles it.
            try{
                is = new DataInputStream(ins);
            }
            catch (Exception e){
            }

            // strings are stored in the order of the TXT_ index constants
            for(i=0; i<stringIndex; i++) {
                // Each readUTF takes a two-byte length followed by modified UTF-8 bytes. A file
                // with fewer than stringIndex strings throws EOFException at the first missing
                // one. Entries read before that point are kept, and the rest stay null.
                text[i] = is.readUTF();
            }
        }
        catch ( Exception e)
        {
        	// Load failures are only printed, so the caller cannot tell a partial load from a
        	// complete one.
        	e.printStackTrace();
        }
        finally
        {
            // Closed after a failed read too.
            try
            {
                is.close();
                ins.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Has no bounds check: an index outside 0..stringIndex-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getString(int whichtext) {
        return text[whichtext];
    }

}
