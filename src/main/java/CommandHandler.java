/*
 * Handles the screen's commands: the link command asks the platform to open owner.linkUrl and then
 * closes the app, and the exit command closes it at once; any other command is ignored.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandHandler implements CommandListener {
    private final MainMidlet owner;

    CommandHandler(MainMidlet owner) {
        this.owner = owner;
    }

    @Override
    public final void commandAction(Command command, Displayable display) {
        if (command == owner.linkCommand) {
            try {
                // destroyApp runs only if the request returns without throwing, so on
                // ConnectionNotFoundException the app stays open.
                MainMidlet.getMidlet().platformRequest(owner.linkUrl);
                MainMidlet.getMidlet().destroyApp(true);
            } catch (ConnectionNotFoundException error) {
                error.printStackTrace();
            }
        } else if (command == owner.exitCommand) {
            MainMidlet.getMidlet().destroyApp(true);
        }
    }
}
