// Stand-in for the Places SDK's AddressComponents.
package com.google.android.libraries.places.api.model;

import java.util.Collections;
import java.util.List;

public final class AddressComponents {
    private final List<AddressComponent> list;

    private AddressComponents(List<AddressComponent> list) { this.list = Collections.unmodifiableList(list); }

    public static AddressComponents newInstance(List<AddressComponent> list) { return new AddressComponents(list); }

    public List<AddressComponent> asList() { return list; }
}
