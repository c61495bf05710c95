/*
 * Receiver of a task's final result; the tasks call it from onPostExecute, on the main thread.
 */
package com.eltetro.results;

public abstract class BaseResult {
    public abstract void publishResult(Object result);
}
