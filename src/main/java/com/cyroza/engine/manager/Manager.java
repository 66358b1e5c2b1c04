package com.cyroza.engine.manager;

import com.cyroza.engine.PTRunConfig;

/**
 * A part of the SDK that PTController starts with the run config and stops on release. PTController
 * finds its managers by the declared type of its fields.
 */
public interface Manager {

    void init(PTRunConfig config);

    void release();
}
