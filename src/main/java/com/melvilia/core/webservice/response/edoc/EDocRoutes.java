/*
 * Gathers the route entries under an EDocRoutes element into a list, which EDocLoginResult holds.
 */
package com.melvilia.core.webservice.response.edoc;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "EDocRoutes", strict = false)
public class EDocRoutes {

    /**
     * Inline, so each route entry sits directly under EDocRoutes; the list starts as an empty
     * ArrayList.
     */
    @ElementList(inline = true)
    List<EDocRoute> eDocRoutes = new ArrayList<>();

    public List<EDocRoute> getEDocRoutes() {
        return eDocRoutes;
    }

    public void setEDocRoutes(List<EDocRoute> EDocRoutes) {
        this.eDocRoutes = EDocRoutes;
    }

    @Override
    public String toString() {
        // The list prints each EDocRoute in order, inside brackets.
        return "EDocRoutes{" +
                "EDocRoutes=" + eDocRoutes +
                '}';
    }
}
