package com.cyroza.engine.controller;

/**
 * SDK build switches.
 */
public class Constants {

    /**
     * When true, PTController.init also starts CyroZaService, which logs the SDK's state. The service
     * must then be declared in the app's manifest.
     */
    public static boolean DEBUG = false;
}
