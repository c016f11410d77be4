package com.melvilia.rainnext.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {
    public final T data;

    public enum Status {
        SUCCESS,
        ERROR
    }

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.data = data;
    }

    @NonNull
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    @NonNull
    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }
}
