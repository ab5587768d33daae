/*
 * Small string-building helpers, plus a few unrelated ones that do arithmetic, merge ProtoBuf
 * types and read a boolean flag. Many helpers append their arguments to a caller's StringBuilder
 * in argument order and return the builder's whole contents as a String, so any text already in
 * the builder stays at the front. The newBuilder family instead creates a fresh builder and
 * returns the builder itself, so callers can keep appending. No helper keeps state between calls.
 */
package app.util.text

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mob.tools.utils.Hashon
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import org.xmlpull.v1.XmlPullParser

object StringHelper {

    /**
     * Multiplies left to right, then adds; for example (2, 3, 4, 1) gives 25.0.
     */
    fun multiplyAdd(first: Double, second: Double, third: Double, addend: Double): Double {
        return first * second * third + addend
    }

    /**
     * For example (10, 4, 2, 1) computes (10 - 4) * 2 + 1 = 13.0.
     */
    fun subtractScaleAdd(value: Float, subtrahend: Float, scale: Float, offset: Float): Float {
        return (value - subtrahend) * scale + offset
    }

    /**
     * Appends the current time minus start, in milliseconds. If start came from an earlier
     * System.currentTimeMillis call, the appended number is the elapsed time; a start in the
     * future yields a negative number.
     */
    fun appendElapsedSince(start: Long, sb: StringBuilder): String {
        val now = System.currentTimeMillis()
        sb.append(now - start)
        return sb.toString()
    }

    /**
     * Each part goes through string concatenation, so a null adapter or layoutManager shows as
     * "null" instead of throwing. The leading space separates the label from text already in the
     * builder.
     */
    fun appendExceptionLabel(rv: RecyclerView, sb: StringBuilder): String {
        sb.append(" " + rv + ", adapter:" + rv.adapter + ", layout:" + rv.layoutManager + ", context:" + rv.context)
        return sb.toString()
    }

    fun appendException(exception: Exception, sb: StringBuilder): String {
        sb.append(exception.toString())
        return sb.toString()
    }

    /**
     * These concat helpers rely on + calling toString on the right operand; for example
     * concatInt("id=", 7) gives "id=7".
     */
    fun concatInt(text: String, value: Int): String = text + value
    fun concatLong(text: String, value: Long): String = text + value
    fun concatUri(text: String, value: Uri): String = text + value
    fun concatFragment(text: String, value: Fragment, suffix: String): String = text + value + suffix
    @JvmStatic
    fun concatStrings(text: String, value: String, suffix: String): String = text + value + suffix
    fun concatThrowable(text: String, value: Throwable): String = text + value

    @JvmStatic
    fun appendIntAndText(sb: StringBuilder, value: Int, text: String): String {
        sb.append(value)
        sb.append(text)
        return sb.toString()
    }

    @JvmStatic
    fun appendTwo(sb: StringBuilder, first: String, second: String): String {
        sb.append(first)
        sb.append(second)
        return sb.toString()
    }

    fun appendThree(sb: StringBuilder, first: String, second: String, third: String): String {
        sb.append(first)
        sb.append(second)
        sb.append(third)
        return sb.toString()
    }

    fun appendTwoAndThrowable(sb: StringBuilder, first: String, second: String, exception: Throwable): String {
        sb.append(first)
        sb.append(second)
        sb.append(exception.toString())
        return sb.toString()
    }

    fun appendThrowable(throwable: Throwable, sb: StringBuilder): String {
        sb.append(throwable.toString())
        return sb.toString()
    }

    /**
     * A new Hashon instance is created on every call, so nothing is shared between calls.
     */
    fun toJson(data: HashMap<*, *>): String = Hashon().fromHashMap(data)

    fun fromJson(json: String): HashMap<*, *> = Hashon().fromJson(json)

    fun concat(first: String, second: String): String = first + second

    fun appendSimpleTypeClass(simpleType: SimpleTypeMarker, sb: StringBuilder): String {
        // Appends the KClass of the runtime object rather than the object itself, so the output
        // names the implementing class.
        sb.append(simpleType::class)
        return sb.toString()
    }

    fun appendTypeConstructorClass(typeConstructor: TypeConstructorMarker, sb: StringBuilder): String {
        sb.append(typeConstructor::class)
        return sb.toString()
    }

    fun appendPositionDescription(parser: XmlPullParser, sb: StringBuilder, suffix: String): String {
        sb.append(parser.positionDescription)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun newBuilder(text: String): StringBuilder {
        val sb = StringBuilder()
        sb.append(text)
        return sb
    }

    fun newBuilderWithInt(prefix: String, value: Int, suffix: String): StringBuilder {
        val sb = StringBuilder()
        sb.append(prefix)
        sb.append(value)
        sb.append(suffix)
        return sb
    }

    /**
     * For example ("[", 1, ",", 2, "]") gives a builder holding "[1,2]".
     */
    fun newBuilderWithTwoInts(prefix: String, firstValue: Int, middle: String, secondValue: Int, suffix: String): StringBuilder {
        val sb = StringBuilder()
        sb.append(prefix)
        sb.append(firstValue)
        sb.append(middle)
        sb.append(secondValue)
        sb.append(suffix)
        return sb
    }

    @JvmStatic
    fun newBuilderOfTwo(first: String, second: String): StringBuilder {
        val sb = StringBuilder()
        sb.append(first)
        sb.append(second)
        return sb
    }

    fun newBuilderWithSimpleType(prefix: String, simpleType: SimpleTypeMarker, suffix: String): StringBuilder {
        val sb = StringBuilder()
        sb.append(prefix)
        sb.append(simpleType)
        sb.append(suffix)
        return sb
    }

    fun newBuilderWithTypeConstructor(prefix: String, typeConstructor: TypeConstructorMarker, suffix: String): StringBuilder {
        val sb = StringBuilder()
        sb.append(prefix)
        sb.append(typeConstructor)
        sb.append(suffix)
        return sb
    }

    fun mergeTypes(first: ProtoBuf.Type, other: ProtoBuf.Type): ProtoBuf.Type {
        // Protobuf messages are immutable, so neither input changes. Following protobuf merge
        // rules, singular fields set in other override those of first, and repeated fields are
        // concatenated.
        val builder = ProtoBuf.Type.newBuilder(first)
        builder.mergeFrom(other)
        return builder.build()
    }

    /**
     * Returns nothing; the result exists only in sb.
     */
    fun appendWithChar(sb: StringBuilder, first: String, value: Char, second: String) {
        sb.append(first)
        sb.append(value)
        sb.append(second)
    }

    /**
     * name is used only to build the exception message when get returns null.
     */
    fun getFlagNotNull(bitField: Flags.BooleanFlagField, value: Int, name: String): Boolean {
        return bitField.get(value) ?: throw IllegalStateException("$name must not be null")
    }
}
