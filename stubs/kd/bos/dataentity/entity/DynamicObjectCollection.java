// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * The rows of an entry.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
