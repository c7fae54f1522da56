/*
 * Groups descriptor types usable as component, return, parameter or field descriptors.
 */
package io.moderne.compiled.internal.signature;

public interface FieldType extends ComponentType, ReturnDescriptor, ParameterDescriptor, FieldDescriptor {
}
