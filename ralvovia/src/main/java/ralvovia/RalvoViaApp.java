package ralvovia;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class RalvoViaApp extends SingleFrameApplication {

    // The files named on the command line (the Launcher and the .ask file association pass one);
    // the view opens each in a tab.
    String[] args = new String[0];

    @Override
    protected void initialize(String[] args) {
        // The framework calls initialize before startup, so the arguments are stored before the
        // view's constructor reads them.
        this.args = args;
    }

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new RalvoViaView(this));
    }

    /**
     * A convenient static getter for the application instance.
     */
    public static RalvoViaApp getApplication() {
        // Returns the instance created by launch, typed as RalvoViaApp.
        return Application.getInstance(RalvoViaApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(RalvoViaApp.class, args);
    }
}
