package n1

// The object DataCodec.get() provides; kind tells which one.
class ProvidedObject(val kind: Int)
