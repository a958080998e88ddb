/*
 * Timer task that, on each tick of the MIDlet's fixed-rate timer, asks the canvas to repaint and
 * then polls its key state.
 */
import java.util.TimerTask;

/**
 * Задаем задачи для вызова repaint потоку
 * Для анимации и всего того, что делается именно на рисовании!
 */
class PhotoRepaint extends TimerTask {
  	PhotoCanvas canvas;
  	
  	public PhotoRepaint(PhotoCanvas canvas) {
  		this.canvas = canvas;
   	}
	
	public final void run() {
		canvas.repaint();
		canvas.processKeyState();
    }
}
