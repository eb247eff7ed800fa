/*
 * Maps rows of the profiles table to ProfileEntity objects and back through Room's SQLite
 * statement API. One upsert adapter is built once in the constructor and binds all 17 columns for
 * both its INSERT and its fallback UPDATE. Each of the four readers prepares a SELECT, looks up
 * column indices by name, reads at most one row and closes the statement in a finally block. A
 * single CalbankTypeConverters instance is shared by writes and reads to turn birthday, createdAt
 * and updatedAt into nullable Longs and back. The two Flow readers re-run their query whenever
 * Room reports a change to the profiles table, so every upsert reaches their collectors.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.ProfileEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
/**
 * Implements ProfileDao against the RoomDatabase passed in. Every statement runs through that
 * database's connection helpers, so pooling and transactions stay under Room's control.
 */
public class ProfileDao_Impl(
    __db: RoomDatabase,
) : ProfileDao {
  /**
   * Assigned in init from the constructor parameter of the same name. The parameter shadows this
   * property, which is why the init block needs the explicit this.
   */
  private val __db: RoomDatabase

  /**
   * Holds both the insert and the update adapter. upsert() must go through this field so that a
   * write to an existing id becomes an UPDATE rather than a second row.
   */
  private val __upsertAdapterOfProfileEntity: EntityUpsertAdapter<ProfileEntity>

  /**
   * Used by both the bind methods and the row readers. This means the write conversion and the
   * read conversion always come from the same converter object.
   */
  private val __converters: CalbankTypeConverters = CalbankTypeConverters()
  init {
    this.__db = __db
    // Room's upsert adapter runs the INSERT first. If that fails on a primary key or unique
    // constraint conflict, it runs the UPDATE with the same entity. For example, upserting id "a"
    // into an empty table inserts one row, and upserting "a" again updates that row in place.
    this.__upsertAdapterOfProfileEntity = EntityUpsertAdapter<ProfileEntity>(object : EntityInsertAdapter<ProfileEntity>() {
      // The column order here is the contract for bind(): placeholder n must receive the nth
      // listed column. Adding a column means changing this string, the bind method below and the
      // UPDATE adapter together.
      protected override fun createQuery(): String = "INSERT INTO `profiles` (`id`,`name`,`username`,`avatarUrl`,`birthday`,`gender`,`age`,`height`,`weight`,`targetWeight`,`goal`,`activityLevel`,`bmr`,`tdee`,`dailyCalorieGoal`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds positions 1 to 17 in the same order as the INSERT column list. Non-null Kotlin
      // properties are bound directly. Nullable ones are checked and bound with bindNull so that
      // SQL NULL is stored rather than a placeholder value.
      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.username)
        // Copied into a local so the null check and the bindText call see the same value, which
        // lets the smart cast to String apply.
        val _tmpAvatarUrl: String? = entity.avatarUrl
        if (_tmpAvatarUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatarUrl)
        }
        // The converter returns a nullable Long. A null birthday becomes SQL NULL, and the reader
        // later turns that back into null.
        val _tmp: Long? = __converters.instantToEpochMillis(entity.birthday)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp)
        }
        statement.bindText(6, entity.gender)
        // SQLite integers are bound as Long, so the Int age is widened. The reader narrows it
        // again with toInt().
        statement.bindLong(7, entity.age.toLong())
        statement.bindDouble(8, entity.height)
        statement.bindDouble(9, entity.weight)
        statement.bindDouble(10, entity.targetWeight)
        statement.bindText(11, entity.goal)
        statement.bindText(12, entity.activityLevel)
        statement.bindDouble(13, entity.bmr)
        statement.bindDouble(14, entity.tdee)
        statement.bindLong(15, entity.dailyCalorieGoal.toLong())
        // createdAt and updatedAt go through the same null branch on write. On read, however, a
        // NULL in either column throws, so only a value that converts to a non-null Long can be
        // read back.
        val _tmp_1: Long? = __converters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_1)
        }
        val _tmp_2: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_2 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_2)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<ProfileEntity>() {
      // Sets every column, including id, then matches the row by id. Because the same id is bound
      // for both, the key never changes; the UPDATE only overwrites the remaining 16 fields.
      protected override fun createQuery(): String = "UPDATE `profiles` SET `id` = ?,`name` = ?,`username` = ?,`avatarUrl` = ?,`birthday` = ?,`gender` = ?,`age` = ?,`height` = ?,`weight` = ?,`targetWeight` = ?,`goal` = ?,`activityLevel` = ?,`bmr` = ?,`tdee` = ?,`dailyCalorieGoal` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 17 mirror the INSERT binding exactly. The only difference is the extra
      // WHERE parameter at position 18.
      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.username)
        val _tmpAvatarUrl: String? = entity.avatarUrl
        if (_tmpAvatarUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatarUrl)
        }
        val _tmp: Long? = __converters.instantToEpochMillis(entity.birthday)
        if (_tmp == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp)
        }
        statement.bindText(6, entity.gender)
        statement.bindLong(7, entity.age.toLong())
        statement.bindDouble(8, entity.height)
        statement.bindDouble(9, entity.weight)
        statement.bindDouble(10, entity.targetWeight)
        statement.bindText(11, entity.goal)
        statement.bindText(12, entity.activityLevel)
        statement.bindDouble(13, entity.bmr)
        statement.bindDouble(14, entity.tdee)
        statement.bindLong(15, entity.dailyCalorieGoal.toLong())
        val _tmp_1: Long? = __converters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_1)
        }
        val _tmp_2: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_2 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_2)
        }
        // The 18th placeholder is the WHERE id. Without it the statement would run with an unbound
        // parameter and match no row.
        statement.bindText(18, entity.id)
      }
    })
  }

  /**
   * Runs as a write (not read-only) inside a transaction. That way the adapter's INSERT attempt
   * and any fallback UPDATE happen as one unit on a single connection.
   */
  public override suspend fun upsert(entity: ProfileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfProfileEntity.upsert(_connection, entity)
  }

  /**
   * Returns the row whose id equals the argument, or null when no row matches. An empty id string
   * is just another key value and is looked up like any other.
   */
  public override suspend fun profileById(id: String): ProfileEntity? {
    val _sql: String = "SELECT * FROM profiles WHERE id = ? LIMIT 1"
    // Read-only and without a transaction, since a single SELECT of at most one row needs neither.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement on every path, including when a column
      // lookup or a NULL timestamp throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Indices are resolved by name because SELECT * returns columns in table order. A column
        // missing from the schema throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfTargetWeight: Int = getColumnIndexOrThrow(_stmt, "targetWeight")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfBmr: Int = getColumnIndexOrThrow(_stmt, "bmr")
        val _columnIndexOfTdee: Int = getColumnIndexOrThrow(_stmt, "tdee")
        val _columnIndexOfDailyCalorieGoal: Int = getColumnIndexOrThrow(_stmt, "dailyCalorieGoal")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Assigned exactly once in either branch, so the lambda always yields a value: the mapped
        // entity when step() finds a row, and null otherwise.
        val _result: ProfileEntity?
        if (_stmt.step()) {
          // avatarUrl and birthday turn SQL NULL into null. createdAt and updatedAt raise an
          // IllegalStateException through error() instead, so a row with NULL timestamps makes the
          // whole call fail rather than return a partial entity. age and dailyCalorieGoal are read
          // as Long and truncated with toInt().
          _result = ProfileEntity(
            id = _stmt.getText(_columnIndexOfId),
            name = _stmt.getText(_columnIndexOfName),
            username = _stmt.getText(_columnIndexOfUsername),
            avatarUrl = if (_stmt.isNull(_columnIndexOfAvatarUrl)) null else _stmt.getText(_columnIndexOfAvatarUrl),
            birthday = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfBirthday)) null else _stmt.getLong(_columnIndexOfBirthday)),
            gender = _stmt.getText(_columnIndexOfGender),
            age = _stmt.getLong(_columnIndexOfAge).toInt(),
            height = _stmt.getDouble(_columnIndexOfHeight),
            weight = _stmt.getDouble(_columnIndexOfWeight),
            targetWeight = _stmt.getDouble(_columnIndexOfTargetWeight),
            goal = _stmt.getText(_columnIndexOfGoal),
            activityLevel = _stmt.getText(_columnIndexOfActivityLevel),
            bmr = _stmt.getDouble(_columnIndexOfBmr),
            tdee = _stmt.getDouble(_columnIndexOfTdee),
            dailyCalorieGoal = _stmt.getLong(_columnIndexOfDailyCalorieGoal).toInt(),
            createdAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfCreatedAt)) null else _stmt.getLong(_columnIndexOfCreatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
            updatedAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfUpdatedAt)) null else _stmt.getLong(_columnIndexOfUpdatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
          )
        } else {
          _result = null
        }
        // The value of the try expression becomes the lambda's result and so the method's return
        // value.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The returned Flow runs the same lookup as profileById. Room runs it again each time the
   * profiles table is invalidated, so collectors see an updated entity, or null after the row
   * disappears.
   */
  public override fun profileByIdFlow(id: String): Flow<ProfileEntity?> {
    val _sql: String = "SELECT * FROM profiles WHERE id = ? LIMIT 1"
    // Passing false means the query does not run inside a transaction. The array names the only
    // table whose changes trigger a re-query; writes to other tables do not re-emit.
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfTargetWeight: Int = getColumnIndexOrThrow(_stmt, "targetWeight")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfBmr: Int = getColumnIndexOrThrow(_stmt, "bmr")
        val _columnIndexOfTdee: Int = getColumnIndexOrThrow(_stmt, "tdee")
        val _columnIndexOfDailyCalorieGoal: Int = getColumnIndexOrThrow(_stmt, "dailyCalorieGoal")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ProfileEntity?
        if (_stmt.step()) {
          _result = ProfileEntity(
            id = _stmt.getText(_columnIndexOfId),
            name = _stmt.getText(_columnIndexOfName),
            username = _stmt.getText(_columnIndexOfUsername),
            avatarUrl = if (_stmt.isNull(_columnIndexOfAvatarUrl)) null else _stmt.getText(_columnIndexOfAvatarUrl),
            birthday = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfBirthday)) null else _stmt.getLong(_columnIndexOfBirthday)),
            gender = _stmt.getText(_columnIndexOfGender),
            age = _stmt.getLong(_columnIndexOfAge).toInt(),
            height = _stmt.getDouble(_columnIndexOfHeight),
            weight = _stmt.getDouble(_columnIndexOfWeight),
            targetWeight = _stmt.getDouble(_columnIndexOfTargetWeight),
            goal = _stmt.getText(_columnIndexOfGoal),
            activityLevel = _stmt.getText(_columnIndexOfActivityLevel),
            bmr = _stmt.getDouble(_columnIndexOfBmr),
            tdee = _stmt.getDouble(_columnIndexOfTdee),
            dailyCalorieGoal = _stmt.getLong(_columnIndexOfDailyCalorieGoal).toInt(),
            createdAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfCreatedAt)) null else _stmt.getLong(_columnIndexOfCreatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
            updatedAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfUpdatedAt)) null else _stmt.getLong(_columnIndexOfUpdatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Picks the row with the largest stored updatedAt value. For example, with rows at 1000 and 2000
   * it returns the 2000 row. When two rows share the largest value, SQL leaves the choice between
   * them unspecified. An empty table yields null.
   */
  public override suspend fun latestProfile(): ProfileEntity? {
    // There is no parameter to bind, so this method reads columns straight after prepare, unlike
    // the by-id queries.
    val _sql: String = "SELECT * FROM profiles ORDER BY updatedAt DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfTargetWeight: Int = getColumnIndexOrThrow(_stmt, "targetWeight")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfBmr: Int = getColumnIndexOrThrow(_stmt, "bmr")
        val _columnIndexOfTdee: Int = getColumnIndexOrThrow(_stmt, "tdee")
        val _columnIndexOfDailyCalorieGoal: Int = getColumnIndexOrThrow(_stmt, "dailyCalorieGoal")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ProfileEntity?
        if (_stmt.step()) {
          _result = ProfileEntity(
            id = _stmt.getText(_columnIndexOfId),
            name = _stmt.getText(_columnIndexOfName),
            username = _stmt.getText(_columnIndexOfUsername),
            avatarUrl = if (_stmt.isNull(_columnIndexOfAvatarUrl)) null else _stmt.getText(_columnIndexOfAvatarUrl),
            birthday = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfBirthday)) null else _stmt.getLong(_columnIndexOfBirthday)),
            gender = _stmt.getText(_columnIndexOfGender),
            age = _stmt.getLong(_columnIndexOfAge).toInt(),
            height = _stmt.getDouble(_columnIndexOfHeight),
            weight = _stmt.getDouble(_columnIndexOfWeight),
            targetWeight = _stmt.getDouble(_columnIndexOfTargetWeight),
            goal = _stmt.getText(_columnIndexOfGoal),
            activityLevel = _stmt.getText(_columnIndexOfActivityLevel),
            bmr = _stmt.getDouble(_columnIndexOfBmr),
            tdee = _stmt.getDouble(_columnIndexOfTdee),
            dailyCalorieGoal = _stmt.getLong(_columnIndexOfDailyCalorieGoal).toInt(),
            createdAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfCreatedAt)) null else _stmt.getLong(_columnIndexOfCreatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
            updatedAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfUpdatedAt)) null else _stmt.getLong(_columnIndexOfUpdatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observable form of latestProfile. Each upsert to profiles triggers a re-run, so the newest
   * profile by updatedAt is emitted again, possibly the same row with new values.
   */
  public override fun latestProfileFlow(): Flow<ProfileEntity?> {
    val _sql: String = "SELECT * FROM profiles ORDER BY updatedAt DESC LIMIT 1"
    // Watches only the profiles table, and the query is run outside a transaction, just as in
    // profileByIdFlow.
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfBirthday: Int = getColumnIndexOrThrow(_stmt, "birthday")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfTargetWeight: Int = getColumnIndexOrThrow(_stmt, "targetWeight")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfBmr: Int = getColumnIndexOrThrow(_stmt, "bmr")
        val _columnIndexOfTdee: Int = getColumnIndexOrThrow(_stmt, "tdee")
        val _columnIndexOfDailyCalorieGoal: Int = getColumnIndexOrThrow(_stmt, "dailyCalorieGoal")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ProfileEntity?
        if (_stmt.step()) {
          _result = ProfileEntity(
            id = _stmt.getText(_columnIndexOfId),
            name = _stmt.getText(_columnIndexOfName),
            username = _stmt.getText(_columnIndexOfUsername),
            avatarUrl = if (_stmt.isNull(_columnIndexOfAvatarUrl)) null else _stmt.getText(_columnIndexOfAvatarUrl),
            birthday = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfBirthday)) null else _stmt.getLong(_columnIndexOfBirthday)),
            gender = _stmt.getText(_columnIndexOfGender),
            age = _stmt.getLong(_columnIndexOfAge).toInt(),
            height = _stmt.getDouble(_columnIndexOfHeight),
            weight = _stmt.getDouble(_columnIndexOfWeight),
            targetWeight = _stmt.getDouble(_columnIndexOfTargetWeight),
            goal = _stmt.getText(_columnIndexOfGoal),
            activityLevel = _stmt.getText(_columnIndexOfActivityLevel),
            bmr = _stmt.getDouble(_columnIndexOfBmr),
            tdee = _stmt.getDouble(_columnIndexOfTdee),
            dailyCalorieGoal = _stmt.getLong(_columnIndexOfDailyCalorieGoal).toInt(),
            createdAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfCreatedAt)) null else _stmt.getLong(_columnIndexOfCreatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
            updatedAt = __converters.epochMillisToInstant(if (_stmt.isNull(_columnIndexOfUpdatedAt)) null else _stmt.getLong(_columnIndexOfUpdatedAt)) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL."),
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Room asks for this list to know which provided converters the builder must supply. It is
     * empty because the converter used here is constructed directly by its no-argument
     * constructor.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
