/*
 * Holds one route entry from an EDocRoutes list: a name, a route value and a color, each of them
 * optional text.
 */
package com.melvilia.core.webservice.response.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "eDocRoute", strict = false)
public class EDocRoute {

    @Element(name = "RouteName", required = false)
    private String routeName;

    /**
     * The EDocRoute child element is separate from the eDocRoute root name; the two differ only in
     * the case of the first letter.
     */
    @Element(name = "EDocRoute", required = false)
    private String route;

    /**
     * Kept as the raw reply string; nothing here parses the color.
     */
    @Element(name = "Color", required = false)
    private String color;

    public String getColor() {
        return color;
    }

    public String getRoute() {
        return route;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    @Override
    public String toString() {
        // Example: RouteName A, EDocRoute B and no Color print EDocRoute{routeName='A', route='B',
        // color='null'}.
        return "EDocRoute{" +
                "routeName='" + routeName + '\'' +
                ", route='" + route + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
