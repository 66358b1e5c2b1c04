// Stands in for the RSDK plugin host's InterfaceIAP: the type of an in-app purchase plugin. The
// plugins only test for it (instanceof), so it names no calls.
package com.peltetra.framework;

public interface InterfaceIAP {
}
