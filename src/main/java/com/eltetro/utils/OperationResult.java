package com.eltetro.utils;

/**
 * Receives the result of an operation that may finish later.
 */
public interface OperationResult {
    public void completitionHandler(Object result);
}
