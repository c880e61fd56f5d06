/*
 * Wraps a Python class type that the type evaluator shows to be a Django form, either directly or
 * as the item type of a formset, and answers field questions about it for code insight. Fields
 * come from two sources merged by name: for model forms, the bound model's fields minus AutoField
 * ones, then the form's own declared fields. For model forms, the Meta options returned by the
 * first matching binding decide which fields are allowed. Declared field classes are mapped to
 * Python value types through a fixed table, with a fallback for typed choice fields that reads
 * their coerce argument.
 */
package com.jetbrains.django.codeInsight.djangoForms;

import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.util.Key;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.django.DjangoFQNamesProvider;
import com.jetbrains.django.model.modelApi.DjangoField;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.model.modelApi.DjangoModelClass;
import com.jetbrains.python.nameResolver.NameResolverTools;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.psi.types.PyClassType;
import com.jetbrains.python.psi.types.PyCollectionType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyTypeParser;
import com.jetbrains.python.psi.types.TypeEvalContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DjangoFormWrapper {
  /**
   * Bindings are tried in array order and getFromBinding keeps the first non-null result, so the
   * factory-based binding takes precedence when both recognize a form.
   */
  private static final DjangoModelFormBinding[] FORM_BINDINGS =
    {new DjangoModelFactoryBasedBinding(),
     new DjangoModelFormClassBasedBinding()};
  static final String FIELDS_FIELD = "fields";
  static final String ERRORS_FIELD = "errors";
  static final String CLEANED_DATA_FIELD = "cleaned_data";
  static final String MODEL_FIELD = "model";
  static final Key<PyCallExpression> DJANGO_MODEL_CLASS_CALL_SITE = new Key<>("DJANGO_MODEL_CLASS_CALL_SITE");
  private static final String EXCLUDE_FIELD = "exclude";
  static final String LOCALIZED_FIELDS = "localized_fields";
  static final String[] META_FIELDS_DICT_FIELD_KEY = {"widgets", "labels", "help_texts", "error_messages", "field_classes"};
  static final String[] FIELD_BASED_META_FIELDS = {FIELDS_FIELD, EXCLUDE_FIELD, LOCALIZED_FIELDS};
  static final String[] FIELD_BASED_FORM_FIELDS = {FIELDS_FIELD, CLEANED_DATA_FIELD, ERRORS_FIELD};
  static final String FORM_ADD_ERROR_METHOD = "add_error";

  @NotNull
  private final PyClassType myFormType;

  private static final String UPLOAD_FILE = "django.core.files.uploadedfile.UploadedFile";
  /**
   * Maps a form field class name to a type string for PyTypeParser, where "list of unicode" is its
   * collection syntax. Only exact class names match, so a subclass of CharField finds no entry
   * here and gets a type only through getTypeFromCoerce.
   */
  private static final Map<String, String> FIELD_INSTANCE_TYPES =
    new ImmutableMap.Builder<String, String>()
      .put("BooleanField", "bool")
      .put("CharField", "unicode")
      .put("ChoiceField", "unicode")
      .put("DateField", "datetime.date")
      .put("DateTimeField", "datetime.datetime")
      .put("DecimalField", "decimal.Decimal")
      .put("DurationField", "datetime.timedelta")
      .put("EmailField", "unicode")
      .put("FileField", UPLOAD_FILE)
      .put("FilePathField", "unicode")
      .put("FloatField", "float")
      .put("ImageField", UPLOAD_FILE)
      .put("IntegerField", "int")
      .put("GenericIPAddressField", "unicode")
      .put("MultipleChoiceField", "list of unicode")
      .put("NullBooleanField", "bool")
      .put("RegexField", "unicode")
      .put("SlugField", "unicode")
      .put("TimeField", "datetime.time")
      .put("URLField", "unicode")
      .put("UUIDField", "uuid.UUID")
      .build();

  private DjangoFormWrapper(@NotNull final PyClassType form) {myFormType = form;}

  @Nullable
  static DjangoFormWrapper getInstanceIfForm(@NotNull final PyTypedElement possibleForm, @NotNull final TypeEvalContext context) {
    @Nullable PyType type = context.getType(possibleForm);
    // Only a class type can be a form; any other inferred type, or none at all, yields null.
    if (type instanceof PyClassType) {
      return getInstanceIfForm((PyClassType)type, context);
    }
    else {
      return null;
    }
  }

  @Nullable
  static DjangoFormWrapper getInstanceIfForm(@NotNull final PyClassType possibleFormOrModelFromSet, @NotNull final TypeEvalContext context) {
    if (NameResolverTools.isSubclass(possibleFormOrModelFromSet.getPyClass(), DjangoFQNamesProvider.FORM_CLASS, context)) {
      return new DjangoFormWrapper(possibleFormOrModelFromSet);
    }
    if (NameResolverTools.isSubclass(possibleFormOrModelFromSet.getPyClass(), DjangoFQNamesProvider.BASE_FORMSET_CLASS, context)) {
      // A formset type with no element information gives no way to reach the form, so the lookup
      // stops here.
      if (!(possibleFormOrModelFromSet instanceof PyCollectionType)) return null;
      PyType formType = ((PyCollectionType)possibleFormOrModelFromSet).getIteratedItemType();
      if (formType instanceof PyClassType) return getInstanceIfForm((PyClassType)formType, context);
    }
    return null;
  }


  boolean isModelForm(@NotNull final TypeEvalContext context) {
    return NameResolverTools.isSubclass(myFormType.getPyClass(), DjangoFQNamesProvider.MODEL_FORM_CLASS, context);
  }

  @NotNull
  Collection<DjangoField> getAllFields(@NotNull final TypeEvalContext context) {
    // Keyed by name so later puts replace earlier ones: a declared form field "title" replaces the
    // model's "title", because model fields are added first.
    Map<String, DjangoField> result = new HashMap<>();
    if (isModelForm(context)) {
      getFieldsFromModel(context).forEach(it -> result.put(it.getName(), it));
    }
    DjangoModelApi.getFieldsWithTypes(
      context, myFormType.getPyClass(),
      it -> getTypeForFormField(it, context),
      DjangoFQNamesProvider.FORM_FIELD
    ).forEach(it -> result.put(it.getName(), it));
    return result.values();
  }

  @NotNull
  private Iterable<DjangoField> getFieldsFromModel(@NotNull final TypeEvalContext context) {
    final DjangoModelFormBinding.DjangoModelFormFields fields = getFields();
    if (fields == null) {
      return Collections.emptyList();
    }
    final PyClass pyClass = fields.getFieldAsClass(MODEL_FIELD, context);
    if (pyClass == null) {
      return Collections.emptyList();
    }
    final DjangoModelClass model = DjangoModelClass.createIfModel(pyClass, context);
    if (model == null) {
      return Collections.emptyList();
    }
    // Fields whose real class is named AutoField are left out, so an auto primary key does not
    // show up among the form's fields.
    return ContainerUtil.filter(
      model.getFields(context),
      it -> !"AutoField".equals(it.getRealFieldClass().getName())
    );
  }

  @Nullable
  private DjangoModelFormBinding.DjangoModelFormFields getFields() {
    // Null when no binding recognizes myFormType; callers then treat the form as having no Meta
    // data.
    return getFromBinding(it -> it.getFields(myFormType));
  }

  @NotNull
  Collection<DjangoField> getAllowedFields(@NotNull final TypeEvalContext context) {
    final Collection<DjangoField> allFields = getAllFields(context);
    if (!isModelForm(context)) {
      return allFields;
    }
    return filterAccordingToMeta(allFields, context);
  }


  @NotNull
  private Collection<DjangoField> filterAccordingToMeta(@NotNull final Collection<DjangoField> fields,
                                                        @NotNull final TypeEvalContext context) {
    final DjangoModelFormBinding.DjangoModelFormFields binding = getFields();
    if (binding == null) {
      return Collections.emptyList();
    }
    // The string check must come before the list check, because "__all__" is a plain string and
    // not a list.
    final String possibleAllFields = binding.getFieldAsString(FIELDS_FIELD, context);
    if ("__all__".equals(possibleAllFields)) return fields;
    final List<String> allowedFields = binding.getFieldAsList(FIELDS_FIELD, context);
    if (allowedFields != null) {
      return ContainerUtil.filter(
        fields,
        it -> allowedFields.contains(it.getName())
      );
    }
    final List<String> excludedFields = binding.getFieldAsList(EXCLUDE_FIELD, context);
    if (excludedFields != null) {
      return ContainerUtil.filter(
        fields,
        it -> !excludedFields.contains(it.getName())
      );
    }
    return Collections.emptyList();
  }

  @Nullable
  private static PyType getTypeForFormField(@NotNull final PyTargetExpression field, @NotNull final TypeEvalContext context) {
    // The type comes from the assigned value, as in name = forms.CharField(), so a target with no
    // assignment gets no type.
    PyExpression assignedValue = field.findAssignedValue();
    if (assignedValue == null) return null;
    PyClassType fieldClassType = PyUtil.as(context.getType(assignedValue), PyClassType.class);
    if (fieldClassType == null) return null;
    String className = fieldClassType.getPyClass().getName();
    if (className == null) return null;
    String fieldTypeName = FIELD_INSTANCE_TYPES.get(className);
    // The fallback applies only to calls, because the coerce argument is read from the call's
    // arguments.
    if (fieldTypeName == null && assignedValue instanceof PyCallExpression) {
      fieldTypeName = getTypeFromCoerce(context, (PyCallExpression)assignedValue, className);
    }
    if (fieldTypeName == null) return null;
    // The type string is parsed in the scope of the field, so names such as datetime.date resolve
    // from there.
    return PyTypeParser.parse(field, fieldTypeName, context).getType();
  }

  @Nullable
  private static String getTypeFromCoerce(@NotNull final TypeEvalContext context,
                                          @NotNull final PyCallExpression fieldInitCallExpression,
                                          @NotNull final String className) {
    // Coerce is taken from the first positional argument or the coerce keyword. typeName becomes
    // the name of that reference's inferred type, and "any" when there is no reference or its type
    // is unknown.
    final PyReferenceExpression coerce = fieldInitCallExpression.getArgument(0, "coerce", PyReferenceExpression.class);
    String typeName = "any";
    if (coerce != null) {
      final PyType pyType = context.getType(coerce);
      typeName = pyType != null ? pyType.getName() : "any";
    }
    // Only the two typed choice classes use the result. TypedMultipleChoiceField(coerce=f) becomes
    // "list of" plus the name, and any other class returns null even when it has a coerce
    // argument.
    if ("TypedChoiceField".equals(className)) {
      return typeName;
    }
    if ("TypedMultipleChoiceField".equals(className)) {
      return String.format("list of %s", typeName);
    }
    return null;
  }

  @Nullable
  static <R> R getFromBinding(@NotNull final Function<? super DjangoModelFormBinding, ? extends R> funcToCall) {
    return StreamEx.of(FORM_BINDINGS)
      .map(funcToCall)
      .nonNull()
      .findFirst().orElse(null);
  }
}
