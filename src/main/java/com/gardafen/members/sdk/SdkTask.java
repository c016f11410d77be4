package com.gardafen.members.sdk;

/**
 * SDK Task class
 */
public final class SdkTask {

    //region Fields
    //region Privates
    /**
     * Task name
     */
    private String taskName;
    /**
     * Task execution status
     */
    private boolean executed;

    /**
     * Never assigned in the shown code, so it stays false for the life of the task.
     */
    private boolean finished;
    //endregion
    //endregion

    //region Constructor
    /**
     * Constructor
     *
     * @param name the task name
     */
    public SdkTask(final String name) {
        // The empty default is overwritten at once, so the name may still end up null if the
        // caller passes null.
        taskName = "";
        // A task counts as executed from construction until it is stopped or fails.
        executed = true;
        taskName = name;
        // The timestamp is taken but not stored, so it has no effect on state.
        final long time = System.currentTimeMillis();
    }
    //endregion

    //region Private Methods
    /**
     * Mark task as stopped
     */
    public void markStopped() {
        executed = false;
        final long time = System.currentTimeMillis();
    }

    /**
     * Reports only the finished flag, which is separate from the execution status shown by
     * toString.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Reports a generic failure with code 500 through the same path as any other failure.
     */
    public void failWithError() {
        onFailure(500, "Error");
    }

    /**
     * The code and message are not kept; the only lasting effect is clearing the execution status.
     */
    public void onFailure(int code, String message) {
        executed = false;
        final long time = System.currentTimeMillis();
    }
    //endregion

    //region Public Methods
    /**
     * Return description of this Task
     *
     * @return Description of this Task
     */
    @Override
    public String toString() {
        // A null name is printed as the text null by string concatenation.
        return "Gardafen SDK task: " + taskName + ", execution status: " + executed;
    }
    //endregion
}
