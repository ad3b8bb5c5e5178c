// Stand-in for the platform's startup failure: names the failed task, says whether startup may go
// on, and gives the message and remedies as HTML for a dialog.
package ordermate.startup;

import java.util.Arrays;
import java.util.List;

import au.com.ordermate.guicore.task.AbstractTask;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class OrderMateSetupException extends RuntimeException {

    private AbstractTask failedTask;
    private final List<String> remedies;
    private final boolean fatal;

    public OrderMateSetupException(AbstractTask failedTask, String message, String[] remedies, boolean fatal) {
        super(message);
        this.failedTask = failedTask;
        this.remedies = Arrays.asList(remedies);
        this.fatal = fatal;
    }

    public OrderMateSetupException(AbstractTask failedTask, String message, String remedy, Throwable cause, boolean fatal) {
        this(failedTask, message, new String[]{remedy}, fatal);
        initCause(cause);
    }

    public AbstractTask getFailedTask() {
        return failedTask;
    }

    public void setFailedTask(AbstractTask failedTask) {
        this.failedTask = failedTask;
    }

    public boolean isFatal() {
        return fatal;
    }

    public String getHTMLMessage() {
        StringBuilder html = new StringBuilder("<html><b>").append(StringEscapeUtils.escapeHtml(StringUtils.defaultString(getMessage()))).append("</b>");
        if (!remedies.isEmpty()) {
            html.append("<ul>");
            for (String remedy : remedies) {
                html.append("<li>").append(StringEscapeUtils.escapeHtml(StringUtils.defaultString(remedy))).append("</li>");
            }
            html.append("</ul>");
        }
        return html.append("</html>").toString();
    }
}
