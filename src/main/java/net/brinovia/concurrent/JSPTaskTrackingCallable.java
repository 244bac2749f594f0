/*
 * Runs a JSP processor as a tracked task: call appends the tracker id to the processor URL as a
 * taskTrackerId query parameter, registers the task with eclTask, runs the URL through
 * ScriptRunner and returns its response. When submitted through ExecutionManager, the resulting
 * Future is stored under the same tracker id.
 */
package net.brinovia.concurrent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.TaskTracker;
import net.brinovia.eclTask;

public class JSPTaskTrackingCallable extends TaskTrackingCallable
{
    private String jspProcessor;

    public JSPTaskTrackingCallable(String taskTrackerId, String jspProcessor)
    {
        super(taskTrackerId);
        this.jspProcessor = jspProcessor;
    }

    public String getJSPProcessor()
    {
        return jspProcessor;
    }

    @Override
    public Object call() throws Exception {
        // Modify the jspProcessor - want to pass the taskTrackerId to it.
        String jspProcessorURLWithTaskTrackerId = jspProcessor + (jspProcessor.contains("?") ? "&" : "?") + "taskTrackerId=" + getTaskTrackerId();

        // Registers the task under the same id that later status and progress updates use.
        eclTask.addTask(getTaskTrackerId(), null, TaskTracker.TaskType.Undefined, "Task " + getTaskTrackerId() + " to run JSP processor " + this.jspProcessor + " running in ExecutionManager");
        ScriptRunner runner = new ScriptRunner();
        String response = runner.run(jspProcessorURLWithTaskTrackerId);
        // On error, the response becomes the status and progress is set to 100 of 100; on success
        // neither is changed here.
        if( runner.isError() ) {
            eclTask.setStatus(getTaskTrackerId(), "ERROR: " + response);
            eclTask.setProgress(getTaskTrackerId(), 100, 100);
        }
        return response;
    }

    /**
     * Joins the lines with "\n", so a final newline is dropped and an empty stream gives "".
     * Closing the BufferedReader in finally also closes the given reader.
     */
    private String readStream(Reader streamReader) throws IOException
    {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(streamReader);
            List<String> lines = new ArrayList<>();
            String line = null;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return String.join("\n", lines);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
} // class JSPTaskTrackingCallable
