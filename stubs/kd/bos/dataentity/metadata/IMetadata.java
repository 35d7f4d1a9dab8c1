// Stand-in of the platform's interface, for running this project here: not the platform itself.
package kd.bos.dataentity.metadata;

/**
 * The metadata of an entity; its name is the entity number, such as hlcm_contract.
 */
public interface IMetadata {
    String getName();
}
