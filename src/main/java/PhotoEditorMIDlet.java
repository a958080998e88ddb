/*
 * Runs a photo editor as a MIDlet. It guesses the device family by probing system properties and
 * vendor classes, computes default folder paths, lets paths kept in the "settings" record store
 * override them, and only then builds the text, settings, info and memory forms. startApp shows a
 * PhotoCanvas and drives it from a 40 ms timer, while the apply methods forward an adjustment to
 * the canvas and return to it. One command listener serves every form and dispatches on command
 * identity. A background thread started in the constructor collects garbage every five seconds and
 * updates the memory form.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PhotoEditorMIDlet extends MIDlet implements CommandListener, Runnable {	
	Language lng;
	PhotoCanvas canvas;
	PhotoAdjust adjust;
	Display display;
	Timer timer;
	PhotoRepaint task;
	Thread thread;
	/**
	 * Guards startThread so that only one collector thread is started; run keeps looping while this
	 * stays false.
	 */
	boolean stopped = true; //нужно для онтроля за фоновой очисткой памяти	
	int SONYERICSSON = 0;
	int NOKIA = 1;	
	int MOTOROLA = 2;	
	int SAMSUNG = 3;
	int SIEMENS = 4;
	/**
	 * Defaults to 0, the same value as the first device constant, so a device that none of the
	 * probes in init recognises is treated as that one; the key-code helpers read it.
	 */
	int PLATFORM = 0;		
	/**
	 * Raw microedition.platform string, which CLEAR_KEY searches.
	 */
	String platform;
	/**
	 * Base folder computed in init; the four path defaults are derived from it.
	 */
	String path;
	/**
	 * Set from the text form just before the text is handed to the canvas; FONT_STYLE is a sum of
	 * distinct Font style bits, so adding them acts as a bitwise OR.
	 */
	int FONT_SIZE = 0; 
	int FONT_STYLE = 0;	
	Command command_back;
	Command command_cancel;	
	Command command_add_text;
	Command command_save;		
	Command command_default;
	Command command_getheap;
	Command command_clearheap;
	Form form_info;
	Form form_setting;	
	Form form_text;
	Form form_heap;
	ChoiceGroup cg_fontsize;
	ChoiceGroup cg_fontstyle;
	Command command_web;
	TextField tb_new;
	TextField tb_icon;
	TextField tb_frame;
	TextField tb_save;		
	TextField wordtext;
	String filec = "file:///";
	String frame = "Frames/";
	String icon = "Icons/";
	String path_new = null;	// путь к папке с рисунками
    String path_icon = null;	// путь к папке с иконками
    String path_frame = null;	// путь к папке с фонами
    String path_save = null;	// путь к папке куда сохранять обработанные рисунки	
	/**
	 * Total heap when the forms were built; the memory form shows current total minus this as used
	 * memory, which is negative if the heap has shrunk.
	 */
	int firstmem;
	
	
  	public PhotoEditorMIDlet() {
  		thread = null;
  		lng = new Language(this); // класс для языков текстов
  		lng.loadTexts(); // загружаем языки текстов	  		
  		// init must run before the collector thread starts, because that thread writes into
  		// form_heap, which loading creates.
  		init(); // определяем платформу, пути по умолчанию и создаем формы
	  	startThread(); // очистка памяти в фоновом режиме
  	}  	
  		

	public void startApp() {
  		// The canvas and timer are made on the first call only, so a resume after pauseApp keeps
  		// the picture and its edits; the fixed-rate task starts after 40 ms and then runs about 25
  		// times a second.
  		if (canvas == null) {
  			canvas = new PhotoCanvas(this);	// начальная точка программы
     		timer = new Timer(); 		
     		task = new PhotoRepaint(canvas);
     		timer.scheduleAtFixedRate(task, 40, 40); 	
  		}
     	display = Display.getDisplay(this); 
     	display.setCurrent(canvas);
    }
    
	public void pauseApp() {
  	}

  	public void destroyApp(boolean unc) {  
    	notifyDestroyed();
    }

	/**
	 * The apply methods below first forward the change to the canvas, then drop the adjust
	 * reference and show the canvas, so the edited image is what appears.
	 */
	public void adjust(Image src) {
		adjust = new PhotoAdjust(this, src);
		display.setCurrent(adjust);
	}
	
	public void setAdjust(int value, int mode) {
		canvas.setAdjust(value, mode);
		adjust = null;
		display.setCurrent(canvas);	
	}	
	
	public void setHistogram(int cutLow, int cutHigh) {
		canvas.setHistogram(cutLow, cutHigh);
		adjust = null;
		display.setCurrent(canvas);	
	}
		
	public void rotateImage(int angle) {
		canvas.rotateImage(angle);
		adjust = null;
		display.setCurrent(canvas);	
	}		
	
	public void invertChanels(boolean r, boolean g, boolean b) {
		canvas.invertChanels(r, g, b);
		adjust = null;
		display.setCurrent(canvas);	
	}
	
	public void closeAdjust() {
		adjust = null;
		display.setCurrent(canvas);	
	}
	
	/**
	 * Each command is tested with its own if and compared by identity; back and cancel both just
	 * return to the canvas.
	 */
	public void commandAction(Command c,  Displayable s) {
     	if (c == command_back) display.setCurrent(canvas);
     	
     	if (c == command_cancel) display.setCurrent(canvas);
     	if (c == command_add_text) {
     		// cg_fontsize is exclusive with three entries, so one index from 0 to 2 is always
     		// selected and one case always runs.
     		switch (cg_fontsize.getSelectedIndex()) {
				case 0: FONT_SIZE = Font.SIZE_SMALL; break;
				case 1: FONT_SIZE = Font.SIZE_MEDIUM; break;
				case 2: FONT_SIZE = Font.SIZE_LARGE; break;		
			}
			// Reset before summing so that styles from the previous text don't carry over; the
			// indices follow the append order in loading: 0 bold, 1 italic, 2 underlined. For
			// example, bold plus underlined gives STYLE_BOLD + STYLE_UNDERLINED.
			FONT_STYLE = 0;
			if (cg_fontstyle.isSelected(2)) FONT_STYLE += Font.STYLE_UNDERLINED; // подчеркнутым
			if (cg_fontstyle.isSelected(1)) FONT_STYLE += Font.STYLE_ITALIC; // курсивом
			if (cg_fontstyle.isSelected(0)) FONT_STYLE += Font.STYLE_BOLD; // текст жирным
						
     		// The font fields already hold the new choice when srcString runs.
     		canvas.srcString(wordtext.getString()); // передаем текст холсту
     		display.setCurrent(canvas);   	
     	}  			
     	
     	if (c == command_save) {     		
			// Order matters: saveSetting writes the path variables, not the text fields, so they
			// must be copied first.
			getSetting(); // считываем тектовые поля, пустые заменяем корнем
			saveSetting(); // сохраняем настройки в рекорд стор
     		display.setCurrent(canvas);  
     	}
     	     	
     	if (c == command_default) {
    		// Only the stored record is deleted; the current paths and text fields keep their
    		// values until the next launch, when loadSetting finds an empty store and saves the
    		// freshly computed defaults.
    		defaultSetting(); // сбрасываем настройки к стандартным   		
    		display.setCurrent(canvas);    		
     	}
     		     	
     	if (c == command_web) {
     		// A failed platform request is only printed, and the info form stays on screen.
     		try {
		    	platformRequest("http://www.photoeditor-author.example/");
		    }
			catch(Exception ex) {
				System.out.println("Start browser:"+ex.toString());
			}
     	}
     	
     	if (c == command_getheap) {
     		// true makes clearHeap first probe memory by allocating until an OutOfMemoryError;
     		// refresh then rewrites the same three heap items.
     		clearHeap(this, true);
     		refresh();
     	}
     	     	     	
     	if (c == command_clearheap) {
     		// Collects garbage without the allocation probe.
     		clearHeap(this, false);
     		refresh(); 
     	}
   	}		

	/** Создаем все команды и формы */
	public void loading() {
	// комманды для всех форм
		command_back = new Command(lng.getString(Language.TXT_BACK), Command.BACK, 3); // назад
		command_cancel = new Command(lng.getString(Language.TXT_CANCEL), Command.CANCEL, 2); // отмена
		command_add_text = new Command(lng.getString(Language.TXT_ADD_TEXT), Command.OK, 1); // добавить текст на изображение (раздел редактирования фото)
		command_save = new Command(lng.getString(Language.TXT_SAVE), Command.EXIT, 1); // сохранить изменения в рекорд стор
		command_default = new Command(lng.getString(Language.TXT_DEFAULT), Command.EXIT, 3); // сбросить настройки к стандартным
		command_web = new Command(lng.getString(Language.TXT_TO_SITE), Command.EXIT, 2); // перейти на сайт		
		command_getheap = new Command(lng.getString(Language.TXT_GET_HEAP), Command.EXIT, 1); // вычисление памяти
     	command_clearheap = new Command(lng.getString(Language.TXT_CLEAR_HEAP), Command.EXIT, 2); // очистка память
     	
	/** Форма настроек путей */
		tb_new = new TextField(lng.getString(Language.TXT_PIC_FOLDER), path_new, 256,  TextField.ANY);
		// Each field copies the path as it stands now, so loading must run after init's defaults
		// and loadSetting's overrides; edits stay in the fields until getSetting copies them back.
		tb_icon = new TextField(lng.getString(Language.TXT_ICON_FOLDER), path_icon, 256,  TextField.ANY);
		tb_frame = new TextField(lng.getString(Language.TXT_FRAME_FOLDER), path_frame, 256,  TextField.ANY);
		tb_save = new TextField(lng.getString(Language.TXT_SAVED_FOLDER), path_save, 256,  TextField.ANY);		
		
		form_setting = new Form(lng.getString(Language.TXT_TITLE_SETTINGS_FORM)); // форма для настроечной части программы
		
		form_setting.append(lng.getString(Language.TXT_SETTING_INFO)); // информационная надпись в настройках
		form_setting.append(tb_new);
		form_setting.append(tb_icon);
		form_setting.append(tb_frame);
		form_setting.append(tb_save);
		form_setting.addCommand(command_back);
		form_setting.addCommand(command_save);
		form_setting.addCommand(command_default);
		form_setting.setCommandListener(this);
		
    /** форма инфо */
		form_info = new Form(lng.getString(Language.TXT_TITLE_ABOUT_FORM)); // форма инфо о прриложении
     	// The version is read from the MIDlet-Version application property at run time.
     	StringItem text = new StringItem("Photo Snap Mobile\n","j2me photo editor\nby\nAlex Sample\n\n"+"Version"+this.getAppProperty("MIDlet-Version") +"\n\n"+ // название, версия и кто автор программы
     	"author@mail.example\nwww.photoeditor-author.example\n (c) 2009 Alex Sample"); // инфа в информации о программе
     	text.setLayout(Item.LAYOUT_CENTER);
     	form_info.append(text);
        form_info.addCommand(command_back);
        form_info.addCommand(command_web);
        form_info.setCommandListener(this);	

	/** Форма управления памятью */		
     	firstmem = (int)Runtime.getRuntime().totalMemory();
       	form_heap = new Form(lng.getString(Language.TXT_TITLE_HEAP_CONTROL_FORM)); // управление памятью тоже вынесено в отдельную форму
       	// These three items must stay at indices 0, 1 and 2, because clearHeap and refresh replace
       	// them by position.
       	form_heap.append(new StringItem("\n"+lng.getString(Language.TXT_HEAP_TOTAL), Long.toString(Runtime.getRuntime().totalMemory()))); // итоговая память
     	form_heap.append(new StringItem("\n"+lng.getString(Language.TXT_HEAP_FREE), Long.toString(Runtime.getRuntime().freeMemory()))); // свободно памяти
     	form_heap.append(new StringItem("\n"+lng.getString(Language.TXT_HEAP_GETTING), Long.toString(Runtime.getRuntime().totalMemory()-firstmem)+"\n")); // использовано памяти
		form_heap.addCommand(command_getheap);
		form_heap.addCommand(command_clearheap);
     	form_heap.addCommand(command_back);
    	form_heap.setCommandListener(this);  

    /** Форма ввода текста */        	 
     	cg_fontsize = new ChoiceGroup(lng.getString(Language.TXT_FONT_SIZE), ChoiceGroup.EXCLUSIVE); // размер шрифта
     	cg_fontsize.append(lng.getString(Language.TXT_FONT_SMALL), null);
     	cg_fontsize.append(lng.getString(Language.TXT_FONT_MEDIUM), null);
		cg_fontsize.append(lng.getString(Language.TXT_FONT_LARGE), null);
      	cg_fontstyle = new ChoiceGroup(lng.getString(Language.TXT_FONT_STYLE), ChoiceGroup.MULTIPLE); // стиль шрифта
   		// Append order fixes the indices that commandAction tests: 0 bold, 1 italic, 2 underlined.
   		cg_fontstyle.append(lng.getString(Language.TXT_FONT_BOLD), null); // задается стиль шрифта
     	cg_fontstyle.append(lng.getString(Language.TXT_FONT_ITALIC), null);
     	cg_fontstyle.append(lng.getString(Language.TXT_FONT_UNDERLINED), null);

		// Empty label, since the prompt is the separate string appended before it; input is capped
		// at 512 characters.
		wordtext = new TextField("", "", 512, TextField.ANY);
        form_text = new Form(lng.getString(Language.TXT_TITLE_TEXT_FORM)); // форма для ввода текста на холсте
        form_text.append(lng.getString(Language.TXT_ENTRY_TEXT));
		form_text.append(wordtext);        
        form_text.append(cg_fontsize);
        form_text.append(cg_fontstyle);
        form_text.addCommand(command_add_text); //добавить текст на изображение (раздел редактирования фото)
        form_text.addCommand(command_cancel);		
		form_text.setCommandListener(this);        	
        
	}
	
	/** Определяем платформу и пути по умолчанию, загружаем настройки и создаем формы */
	public void init() {
		// Read once here; CLEAR_KEY searches it, so it must be set before any key handling.
		platform = getProperty("microedition.platform"); // узнаем платформу для определения действий с экранными кнопками
		// Probes run in order and the first match wins: identity properties first, then
		// vendor-specific classes checked with forName.
		if(getProperty("com.sonyericsson.IMEI")!=null || getProperty("com.sonyericsson.imei")!=null){ //если Sony Ericsson
			PLATFORM = SONYERICSSON;
		} else if(forName("com.motorola.phonebook.PhoneBookRecord")||forName("com.motorola.Dialer")|| //Motorola определитель
				forName("com.motorola.phone.Dialer") || forName("com.motorola.graphics.j3d.Light") ||
				forName("com.motorola.lwt.ComponentScreen") || forName("com.motorola.game.GameScreen") ||
				forName("com.motorola.funlight.FunLight") || forName("com.motorola.multimedia.Lighting") ||
				forName("com.motorola.io.ConnectorEvent") || forName("com.motorola.extensions.ScalableJPGImage")){
    		PLATFORM = MOTOROLA;
		} else if(forName("com.siemens.mp.lcdui.Image")){
			PLATFORM = SIEMENS;
		}
		if(getProperty("microedition.io.file.FileConnection.version")!=null){	//если реализация есть
        	path = toPath(System.getProperty("fileconn.dir.graphics"));		//получаем путь к файловой системе	        
        } else if(PLATFORM == SIEMENS){
        	path = System.getProperty("com.systemfolder.pictures"); 			//если Siemens
        } else if(path == null) {
        	path = "/";
       	}

 		// path stays null if the vendor property is missing; the paths then stay null unless
 		// loadSetting fills them.
 		if(path!=null) { // если путь не нулл, то
	     	if (path_new == null) path_new = path; // задаем путь к рисункам
	        // Subfolders are added only to a base longer than one character: base E:/Images/ gives
	        // E:/Images/Icons/ and E:/Images/Frames/, while base / leaves both as /.
	        if (path_icon == null && path.length()>1) path_icon = path+icon; // или к тому же пути добавляем иконки с подпапкой
	        else path_icon = path; 
	        if (path_frame == null && path.length()>1) path_frame = path+frame; // или к тому же пути добавляем фоны с подпапкой
	        else path_frame = path; 
	        if (path_save == null) path_save = path; // задаем путь для сохранения рисунков
	    }          

		// Stored paths override the defaults just set, and loading runs last so that the text
		// fields show the final values.
		loadSetting(); // загружаем настройки из рекорд стора
		loading(); // создаем все формы
	}
	
	/** Определяем, каким кодам соответствуют служебные клавиши */
	public boolean LEFT_SOFT_KEY(int keyCode) { //для левой софт кнопки
		// True when keyCode is one of a fixed list of codes; one of them counts only for a
		// specific PLATFORM value.
		return keyCode == -6
				|| keyCode == -21
			    || keyCode == 21
			    || keyCode == 105
			    || keyCode == -202
			    || keyCode == 113
			    || keyCode == 57345
			    || (keyCode == -1 && PLATFORM==SIEMENS); // siemens
	}
	
	/**
	 * Same scheme as LEFT_SOFT_KEY, with its own list of codes.
	 */
	public boolean RIGHT_SOFT_KEY(int keyCode) { //для правой софт кнопки
		return keyCode == -7
				|| keyCode == -22
			    || keyCode == 22
			    || keyCode == 106
			    || keyCode == -203
			    || keyCode == 112
			    || keyCode == 57346
			    || (keyCode == -4 && PLATFORM==SIEMENS); // siemens
	}	

	public boolean CLEAR_KEY(int keyCode) { //для кнопки очистки
		// -11 counts only for one PLATFORM value, and 8 only when the platform string contains a
		// given model substring; for another PLATFORM value, BACK_KEY treats -11 as back instead.
		return keyCode == -8
				|| (keyCode == -11 && PLATFORM==SIEMENS) // Siemens
			    || (keyCode == 8 && platform.indexOf("nokiae61") != -1) // для всех Nokia E61
			    || keyCode == -16
			    || keyCode == -19
			    || keyCode == -204;
	}	
	
	public boolean BACK_KEY(int keyCode) { //для кнопки назад
		// Each of the two codes means back only for one PLATFORM value; every other code returns
		// false.
		if ((keyCode == -11 && PLATFORM==SONYERICSSON) || (keyCode == -12 && PLATFORM==SIEMENS)) { // Sony Ericsson или Siemens
		return true;
		}
		return false;
	}		
	
	/** Функции для сохранения и загрузки настроек в рекорд стор*/
	/** Получаем все данные с тектовых полей */
    public void getSetting() {
    	// Copies the settings form into the path fields; this must run before saveSetting.
    	path_new = tb_new.getString();
    	path_icon = tb_icon.getString();
    	path_frame = tb_frame.getString();
	    path_save = tb_save.getString();
	// пустые пути заменяем корнем
		if(path_new.length() < 1) path_new = "/";
    	if(path_icon.length() < 1) path_icon = "/";
    	if(path_frame.length() < 1) path_frame = "/";
    	if(path_save.length() < 1) path_save = "/";
    }
    
    /** Стираем рекорд стор с настройками */
    public void defaultSetting() {
		try {
			// Any failure, such as a store that doesn't exist yet, is only printed.
			RecordStore.deleteRecordStore("settings"); // стираем данные
        } catch(Exception ex) {
			ex.printStackTrace();
		} 	
    }	
		
	/** Чтение данных от системы */
	public String getProperty(String key) {
		return System.getProperty(key);
	}
	
	/** Проверка на наличие класса */ 
	public boolean forName(String s) {
		// Any Exception, such as ClassNotFoundException for an absent class, yields false.
		try {
			Class.forName(s);
			return true;
		} catch (final Exception e) {
			return false;
		}
	}
	
	/** Обрезаем филесистемы до понятного */
	public String toPath(String url) {
		// A missing URL gives the root; URLs that don't start with file: pass through unchanged.
		if(url==null) return "/";
		if(!url.startsWith("file:")){
			return url;
		}
		String str="";
		for(int i=filec.length(); i<url.length(); i++){
			str+= url.charAt(i);
        }
		if(str.length()>0){
			return str;
		}
		 return "/";
	}
	
	/** Сброс мусора и информированность кол-ва памяти*/
	static void clearHeap(PhotoEditorMIDlet m, boolean getSize) {
		// The probe grows an int array by 10240 elements per round until allocation fails; each
		// new array replaces the last, so the old one becomes garbage, and the figures are read
		// only after the VM has hit its allocation limit.
		if(getSize) {
			int s=0;
			int[] b=null;
			boolean stop=true;
			do {
				s+=10240;
				try {
					b=new int[s]; // если хватило памяти то
					stop=true; // цикл продолжается
				} catch (OutOfMemoryError err) {
					stop=false; // при нехватке памяти цикл завершается
				}
			} while(stop);
			// Dropped so that the last array can be reclaimed by the gc calls below.
			b=null;
		}
		System.gc(); // сборщик мусора
		Runtime.getRuntime().gc();
		// Replaces form_heap items by position, so loading must already have run; the method is
		// static, so run passes its MIDlet in.
		m.form_heap.set(0,new StringItem("\n"+m.lng.getString(Language.TXT_HEAP_TOTAL), Long.toString(Runtime.getRuntime().totalMemory()))); // итоговая память
     	m.form_heap.set(1,new StringItem("\n"+m.lng.getString(Language.TXT_HEAP_FREE), Long.toString(Runtime.getRuntime().freeMemory()))); // свободно памяти
     	m.form_heap.set(2,new StringItem("\n"+m.lng.getString(Language.TXT_HEAP_GETTING), Long.toString(Runtime.getRuntime().totalMemory()-m.firstmem)+"\n")); // использовано памяти							
	}
		
    /** для обновления данных памяти на форме*/
	public void refresh() {
		form_heap.set(0,new StringItem("\n"+lng.getString(Language.TXT_HEAP_TOTAL), Long.toString(Runtime.getRuntime().totalMemory()))); // итоговая память
     	form_heap.set(1,new StringItem("\n"+lng.getString(Language.TXT_HEAP_FREE), Long.toString(Runtime.getRuntime().freeMemory()))); // свободно памяти
     	form_heap.set(2,new StringItem("\n"+lng.getString(Language.TXT_HEAP_GETTING), Long.toString(Runtime.getRuntime().totalMemory()-firstmem)+"\n")); // использовано памяти							
	}
	
	/** Запуск фоновой очистки памяти */
	void startThread() {
        // Checking stopped keeps a second call from starting another thread while one is running.
        if (stopped) { // если поток не запущен
            thread = new Thread(this);
			stopped = false;
            thread.start();// стартуем тред
        }
    }
    
    /** Фоновая тред очистка памяти */
	public void run() { 
	 	// Each pass collects garbage and rewrites the heap items, then refreshes them again only
	 	// while form_heap is on screen; display is null until startApp, which the null check
	 	// covers.
	 	while(!stopped) { //если не стоп
 			clearHeap(this, false); // сбрасываем мусор и свежесть информации по памяти
 			if(display!=null && display.getCurrent()==form_heap) refresh(); //на форме работаем и она обновляется
			try {
                // An interrupt just starts the next pass early.
                Thread.sleep(5000); // 5 секунд ожидание
            } catch (InterruptedException ex) {
            }	
		} 
	}	

	/** Считываем данные в массив байтовый и через поток записываем в рекорд стор */
	public void saveSetting() {
		RecordStore recordStore = null;
		try {
			// Record layout: four UTF strings in the order new, icon, frame, save; loadSetting
			// reads them back in the same order.
			recordStore = RecordStore.openRecordStore("settings", true); // второй параметр - создать рекорд стор, если его нет
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(os);
            out.writeUTF(path_new);
            out.writeUTF(path_icon);
            out.writeUTF(path_frame);
            out.writeUTF(path_save);
            // DataOutputStream writes straight through to os, so the bytes are already complete
            // before close.
            byte[] buffer = os.toByteArray();
            out.close();
            // Only record 1 is used: an empty store gets its first record, which takes ID 1;
            // otherwise record 1 is overwritten.
            if(recordStore.getNumRecords() == 0) {
            	recordStore.addRecord(buffer, 0, buffer.length); // добавляем первую запись
            } else {
            	recordStore.setRecord(1, buffer, 0, buffer.length); // перезаписываем запись 1
            }
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closed on a failed write too, so that Default can still delete the store.
			try {
				recordStore.closeRecordStore(); // закрываем рекорд-стор
			} catch(Exception ex) {
			}
		}
    }
    
	/** Считываем данные из рекорд стора через поток и в байтовый массив */
	public void loadSetting() {
		try {
			// Opened with create set, so a first run gets an empty store; it is closed before
			// saveSetting, which writes the current defaults as record 1.
			RecordStore recordStore = RecordStore.openRecordStore("settings",true);		
            if(recordStore.getNumRecords() == 0) {
                recordStore.closeRecordStore();
                saveSetting();
            } else {
            	// Expects record 1 to hold the four strings saveSetting writes; if reading fails
            	// midway, the paths read so far are kept and the rest keep their defaults.
            	byte[] buffer = recordStore.getRecord(1); // считываем запись 1 в байтовый массив
            	DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));            
            	path_new = dis.readUTF(); // читаем пути в нужные переменные
            	path_icon = dis.readUTF();
            	path_frame = dis.readUTF();
            	path_save = dis.readUTF();
            	dis.close();
                recordStore.closeRecordStore(); // закрываем рекорд-стор
            }   
        }  catch(Exception ex) {
			ex.printStackTrace();
		}  
    }

}
