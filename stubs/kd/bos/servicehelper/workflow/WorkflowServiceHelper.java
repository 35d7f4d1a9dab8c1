// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.servicehelper.workflow;

import java.util.HashSet;
import java.util.Set;

/**
 * The workflow engine: it knows the entities for which a process definition has been deployed.
 */
public class WorkflowServiceHelper {

    private static final Set<String> DEPLOYED_ENTITIES = new HashSet<>();

    public static void deployProcDef(String entityNumber) {
        DEPLOYED_ENTITIES.add(entityNumber);
    }

    public static boolean existProcDefByEntityNumber(String entityNumber) {
        return DEPLOYED_ENTITIES.contains(entityNumber);
    }
}
