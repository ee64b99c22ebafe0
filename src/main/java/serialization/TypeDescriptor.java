/*
 * Describes a serializable type: its serial name, kind, type-level annotations, nullability and
 * inline status. It also describes elements addressed by index, each with a name, annotations, a
 * nested descriptor and an optional flag.
 */
package serialization;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlin.collections.p_2;

public interface TypeDescriptor
{
	String getSerialName();

	TypeKind getKind();

	int getElementsCount();

	String getElementName(int index);

	List<Annotation> getElementAnnotations(int index);

	List<Annotation> getAnnotations();

	TypeDescriptor getElementDescriptor(int index);

	boolean isElementOptional(int index);

	boolean isNullable();

	boolean isInline();

	/**
	 * Obtiene el índice del elemento con el nombre especificado
	 *
	 * @param name nombre del elemento
	 * @return índice del elemento
	 */
	int getElementIndex(String name);

	/**
	 * Fallback values an implementation may return: false for nullable and inline, and the list
	 * from p_2.i() for annotations.
	 */
	public final class TypeDescriptorDefaults
	{
		public static List<Annotation> getDefaultAnnotations(TypeDescriptor typeDescriptor)
		{
			return p_2.i();
		}

		public static boolean isDefaultNullable(TypeDescriptor typeDescriptor)
		{
			return false;
		}

		public static boolean isDefaultInline(TypeDescriptor typeDescriptor)
		{
			return false;
		}
	}
}
