package com.gardafen.members.sdk.views;

import com.gardafen.members.sdk.model.FormField;

/**
 * The `FieldConsumer` interface is implemented by anything that consumes FormField objects.
 */
public interface FieldConsumer {
    void bind(FormField field);
}
