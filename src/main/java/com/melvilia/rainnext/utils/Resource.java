/*
 * Immutable result holder pairing a status with data and an optional message; the factories fix
 * which combinations exist.
 */
package com.melvilia.rainnext.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {
    @NonNull
    public final Status status;
    public final T data;
    @Nullable
    public final String message;

    public enum Status {
        SUCCESS,
        ERROR
    }

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    @NonNull
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        // An error may still carry data, while a success always has a null message.
        return new Resource<>(Status.ERROR, data, msg);
    }

    @NonNull
    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }
}
