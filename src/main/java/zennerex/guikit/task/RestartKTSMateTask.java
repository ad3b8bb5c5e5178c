package zennerex.guikit.task;

/**
 * Restarts KTSMate from /webstart/ktsmate.jnlp on the server.
 */
public class RestartKTSMateTask extends RestartXMateTask {

    @Override
    protected String getAppName() {
        return "KTSMate";
    }

    @Override
    protected String getJnlp() {
        return "ktsmate";
    }
}
