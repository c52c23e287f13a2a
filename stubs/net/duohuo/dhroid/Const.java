package net.duohuo.dhroid;

/**
 * Stand-in for the dhroid framework's Const (the original library is not served by any
 * registry). Holds the reply keys and switches the app reads.
 */
public class Const {

    /** Key of the payload object in a server reply. */
    public static String response_data = "data";

    /** Key of the message text in a server reply. */
    public static String response_msg = "msg";

    /** Key of the success flag in a server reply. */
    public static String response_result = "result";

    /** Key of the task id that pairs a pushed reply with its request. */
    public static String response_taskId = "task_id";

    /** Key of the receipt text inside the reply data. */
    public static String response_printContent = "printContent";

    /** When true, BaseActivity.setContentView runs InjectUtil.inject on the activity. */
    public static boolean auto_inject = true;
}
