package com.mirabex.tunekast3.parsers;

/**
 * Converts a model to its data form and back; each side may fill an object handed in, or make a
 * new one when given null.
 */
public interface Serializer<M, D> {

	D serialize(M model, D data);

	/**
	 * The mirror of serialize; the same null rule holds for the model.
	 */
	M deserialize(D data, M model);
}
