/*
 * Abstract base that can be closed and flushed and gives subclasses in this package a shared
 * Resource field.
 */
package com.gardafen.members.sdk.api.okhttp3;

import java.io.Closeable;
import java.io.Flushable;

import com.gardafen.members.sdk.api.okhttp3.internal.storage.Resource;

public abstract class ResourceHolder implements Closeable, Flushable {

    Resource resource;

}
