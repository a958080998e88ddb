/*
 * Lets the user edit a parameter list and a matrix of integers as free text. On save, both texts
 * become a two-row int array that is handed to the canvas before the canvas is shown again. Both
 * fields are split by parse on commas, periods, newlines and spaces, then converted with
 * Integer.parseInt; row 0 holds the parameters and row 1 the matrix values. Back returns to the
 * canvas without parsing anything.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class CoreForm extends Form implements CommandListener
{
	PhotoEditorMIDlet midlet;
	PhotoCanvas canvas;

	TextField tf_param;
	TextField tf_core;

	Command saveCommand;
	Command backCommand;

	int core[][];


Vector parsecore=new Vector();
Vector parseparam=new Vector();
String textparam="3 3 1 0";
String textcore="0 0 0\n0 0 0\n0 0 0";


	public void commandAction(Command c, Displayable s)
	{

		if(c==saveCommand)
		{
			try
			{
				// A token that is not an integer throws here before setCore runs, so the canvas
				// keeps its previous array and this form stays on screen.
				updateData();

				canvas.setCore(core);
				midlet.display.setCurrent(canvas);
			}
			catch(NumberFormatException ex)
			{
				System.out.println("Core:"+ex.toString());
			}
		}

		if(c==backCommand)
		{
			midlet.display.setCurrent(canvas);
		}
	}

public void updateData()
{
  String paramstring = tf_param.getString();
  String corestring = tf_core.getString();
    parseparam=parse(paramstring);
	parsecore=parse(corestring);
  // Both rows get the length of the longer list, and the shorter row is padded with zeros; the
  // defaults give 4 parameters and 9 matrix values, so the array is 2x9 with row 0 equal to
  // 3,3,1,0,0,0,0,0,0.
  core=new int[2][Math.max(parseparam.size(),parsecore.size())];
  for( int p=0;p < parseparam.size(); p++ ){
    core[0][p] = Integer.parseInt((String)parseparam.elementAt(p));
	}
	for( int p=0;p < parsecore.size(); p++ ){
    core[1][p] = Integer.parseInt((String)parsecore.elementAt(p));
	}
}


public Vector parse( String str ) {
	Vector parse=new Vector();
    // Runs of delimiters produce no empty tokens, because a token is stored only when it is
    // non-empty. Since '-' is not a delimiter, negative numbers survive, while a period splits
    // "1.5" into "1" and "5".
    String delimeters = ",.\n ";
    parse.removeAllElements(); // удаляем объекты
    char ch0 = delimeters.charAt(0); // "запятая"
    char ch1 = delimeters.charAt(1); // "точка"
    char ch2 = delimeters.charAt(2); // "перевод строки"
    char ch3 = delimeters.charAt(3); // "пробел"
    int nStrSize = str.length(); // размер строки
    String sRez = ""; // локальная переменная
    for( int i = 0; i < nStrSize; i++ ) {
      
	  char ch = str.charAt(i); // текущий символ
      if( ch == ch0 || ch == ch1 || ch == ch2 || ch == ch3 ) { // текущий символ разделитель
        if( sRez.length() > 0 ) { // если длина найденной подстроки > 0
          parse.addElement( sRez ); // кидаем в контейнер
          sRez = ""; // следующая подстрока пуста
        }
      }
      else {
        sRez = sRez + ch; // копим подстроку
      }
    }

    // Stores the last token when the text does not end with a delimiter; empty text yields an
    // empty vector.
    if( sRez.length() > 0 ) { // подстрока не пуста
      parse.addElement( sRez ); // добавляем
    }

    // вернем как есть
    return parse;
  }


	public CoreForm(PhotoEditorMIDlet midlet,PhotoCanvas canvas)
	{
		super(midlet.lng.getString(Language.TXT_TITLE_CORE_FORM));
		this.midlet=midlet;
		this.canvas=canvas;

	saveCommand=new Command(midlet.lng.getString(Language.TXT_CORE_SAVE),Command.SCREEN,1);
	backCommand=new Command(midlet.lng.getString(Language.TXT_CORE_BACK),Command.SCREEN,1);

	tf_param=new TextField(midlet.lng.getString(Language.TXT_CORE_SET),textparam,20,TextField.ANY);
	tf_core=new TextField(midlet.lng.getString(Language.TXT_CORE_MATRIX),textcore,1600,TextField.ANY);

		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);

		append(tf_param);
		append(tf_core);
	}
}
