/*
 * A form that asks for a new picture size. The width and height fields start at the current size,
 * and there is one keep-aspect option. Save hands valid values to the canvas and returns to it;
 * Back returns without changing anything.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ImageResizeForm extends Form implements CommandListener
{
	PhotoEditorMIDlet midlet;
	PhotoCanvas canvas;

	TextField tf_width;
	TextField tf_height;
	ChoiceGroup cg_options;

	Command saveCommand;
	Command backCommand;

	public void commandAction(Command c, Displayable s)
	{
		if(c==saveCommand)
		{
			int w=number(tf_width);
			int h=number(tf_height);
			// пустое поле или 0 - ничего не меняем, форма остается
			if(w>0 && h>0)
			{
				// Index 0 is the only option appended, the keep-aspect one.
				canvas.setResize(w,h,cg_options.isSelected(0));
				midlet.display.setCurrent(canvas);
			}
		}

		if(c==backCommand)
		{
			midlet.display.setCurrent(canvas);
		}
	}

	int number(TextField tf)
	{
		// An empty field yields 0, which the check in commandAction rejects.
		if(tf.getString().length()<1) return 0;
		return Integer.parseInt(tf.getString());
	}

	public ImageResizeForm(PhotoEditorMIDlet midlet,PhotoCanvas canvas,int w,int h)
	{
		super(midlet.lng.getString(Language.TXT_TITLE_RESIZE_PIC_FORM));
		this.midlet=midlet;
		this.canvas=canvas;

	saveCommand=new Command(midlet.lng.getString(Language.TXT_RESIZE_SAVE),Command.SCREEN,1);
	backCommand=new Command(midlet.lng.getString(Language.TXT_RESIZE_BACK),Command.SCREEN,1);

	// A NUMERIC field of at most 5 characters limits the entry to short integers.
	tf_width=new TextField(midlet.lng.getString(Language.TXT_RESIZE_WIDTH),Integer.toString(w),5,TextField.NUMERIC);
	tf_height=new TextField(midlet.lng.getString(Language.TXT_RESIZE_HEIGHT),Integer.toString(h),5,TextField.NUMERIC);
	cg_options=new ChoiceGroup(midlet.lng.getString(Language.TXT_RESIZE_OPTIONS),ChoiceGroup.MULTIPLE);
	cg_options.append(midlet.lng.getString(Language.TXT_RESIZE_KEEP_ASPECT),null);

		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);

		append(tf_width);
		append(tf_height);
		append(cg_options);
	}
}
