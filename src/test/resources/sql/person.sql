select id, name, age from t_person where age >= ${minAge} and id <= {maxId} order by id
