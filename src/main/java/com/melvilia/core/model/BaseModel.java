package com.melvilia.core.model;

import java.io.Serializable;

/**
 * Super class for all entity models
 */
public class BaseModel implements Serializable {
    /**
     * The no-argument constructor lets subclasses call super() implicitly.
     */
    public BaseModel(){

    }
}
