update t_person set age = age + {step} where id in (select id from ({sql.getSQL('ages', new org.json.JSONObject().put('maxId', maxId))}) t)
